/*
 * Produces a single-value Observable of the reward-for-referral result for the referral id fixed
 * at construction.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.referral.getRewardsForReferral.GetRewardForReferralResult

import normeto.plus.backendWrapper.Client

import rx.Observable
import rx.functions.Func0

class RewardForReferralSingle<R>(private val referralId: Long) : Func0<Observable<GetRewardForReferralResult>> {
    override fun call(): Observable<GetRewardForReferralResult> {
        // Client.getRewardsForReferral runs when call runs, not on subscribe, so each call issues
        // its own request and wraps that result.
        return Observable.just(Client.getRewardsForReferral(referralId))
    }
}
