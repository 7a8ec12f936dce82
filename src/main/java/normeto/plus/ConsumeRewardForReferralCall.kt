/*
 * Asks Client to consume the inviter reward for the stored referral and reward ids. The request
 * runs inside call() rather than at subscription, and the single result is emitted.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.referral.consumeReward.ConsumeInviterRewardResult

import normeto.plus.backendWrapper.Client

import rx.Observable
import rx.functions.Func0

class ConsumeRewardForReferralCall(private val referralId: Long, private val rewardId: Long) : Func0<Observable<ConsumeInviterRewardResult>> {
    override fun call(): Observable<ConsumeInviterRewardResult> {
        return Observable.just(Client.consumeInviterReward(referralId, rewardId))
    }
}
