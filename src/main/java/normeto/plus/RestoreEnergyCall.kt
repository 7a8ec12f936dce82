/*
 * Calls Client.restoreEnergy only when Observable.defer invokes call, so the request runs on
 * whatever scheduler the subscription uses.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.energy.restoreEnergy.RestoreEnergyResult

import normeto.plus.backendWrapper.Client

import rx.Observable
import rx.functions.Func0

class RestoreEnergyCall<R> : Func0<Observable<RestoreEnergyResult>> {
    override fun call(): Observable<RestoreEnergyResult>? {
        return Observable.just<RestoreEnergyResult>(Client.restoreEnergy())
    }
}
