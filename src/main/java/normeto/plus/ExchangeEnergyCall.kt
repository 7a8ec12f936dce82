/*
 * Asks Client to exchange energy for the stored packId inside call(), so each call() sends one
 * request and emits its result.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.energy.exchangeCrystals.ExchangeEnergyResult

import normeto.plus.backendWrapper.Client

import rx.Observable
import rx.functions.Func0

class ExchangeEnergyCall(private val packId: Long) : Func0<Observable<ExchangeEnergyResult>> {
    override fun call(): Observable<ExchangeEnergyResult> {
        return Observable.just(Client.exchangeEnergy(packId))
    }
}
