/*
 * Fetches deceivers for nextId and emits them through an Observable; the request runs when call()
 * runs, not on subscription.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.top.getDeceivers.GetDeceiversResult
import normeto.plus.backendWrapper.Client
import rx.Observable
import rx.functions.Func0

class DeceiversObservable(private val nextId: Long) : Func0<Observable<GetDeceiversResult>> {
	override fun call(): Observable<GetDeceiversResult> = Observable.just(Client.getDeceivers(nextId))
}
