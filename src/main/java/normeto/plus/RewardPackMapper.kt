/*
 * Maps a reward-for-referral result to its pack, so later steps in the chain receive the
 * RewardsForReferralPack alone.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.referral.data.RewardsForReferralPack
import com.prinevo.neutrinosdk.server.workers.referral.getRewardsForReferral.GetRewardForReferralResult

import rx.functions.Func1

object RewardPackMapper : Func1<GetRewardForReferralResult, RewardsForReferralPack> {
    override fun call(result: GetRewardForReferralResult) = result.pack
}
