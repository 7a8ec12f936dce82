/*
 * Builds a single-value Observable of the client's energy exchange pack each time call runs.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.energy.getExchangePack.GetExchangePackResult

import normeto.plus.backendWrapper.Client

import rx.Observable
import rx.functions.Func0

class CrystalsExchangePackObservable<R> : Func0<Observable<GetExchangePackResult>> {
    override fun call(): Observable<GetExchangePackResult> {
        // Observable.just reads Client.energyExchangePack here, when call runs, not on subscribe;
        // every subscriber sees that one value.
        return Observable.just(Client.energyExchangePack)
    }
}
