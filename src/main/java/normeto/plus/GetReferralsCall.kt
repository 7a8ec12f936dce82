/*
 * Requests referrals for the stored relation value from Client inside call(), so each call()
 * issues a new request whose result is emitted as one item.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.referral.getReferrals.GetReferralsResult

import normeto.plus.backendWrapper.Client

import rx.Observable
import rx.functions.Func0

class GetReferralsCall(private val relation: Long) : Func0<Observable<GetReferralsResult>> {
    override fun call(): Observable<GetReferralsResult> {
        return Observable.just(Client.getReferrals(relation))
    }
}
