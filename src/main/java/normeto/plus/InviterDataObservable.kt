/*
 * Fetches inviter data for lastId and emits it as a one-item Observable; the request runs on
 * call(), not on subscription.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.referral.getInviterData.GetInviterDataResult
import normeto.plus.backendWrapper.Client
import rx.Observable
import rx.functions.Func0

class InviterDataObservable(private val lastId: Long) : Func0<Observable<GetInviterDataResult>> {
	override fun call(): Observable<GetInviterDataResult> = Observable.just(Client.getInviterData(lastId))
}
