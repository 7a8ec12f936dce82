/*
 * Sorts a pack's further rewards by rank, then passes the pack to the DataUpdater callback for
 * this referral id.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.referral.data.RewardsForReferralPack

import rx.functions.Action1

class RewardPackSorter<T>(private val referralId: Long) : Action1<RewardsForReferralPack> {
    override fun call(pack: RewardsForReferralPack) {
        // Further rewards are kept in ascending rank order
        if (pack.furtherReward.size > 1) {
            pack.furtherReward.sortWith(RewardRankComparator())
        }
        // The callback is built per referral id and applied after sorting, so it sees the ordered
        // list.
        DataUpdater.fromRewordForReferralResult(referralId)(pack)
    }
}
