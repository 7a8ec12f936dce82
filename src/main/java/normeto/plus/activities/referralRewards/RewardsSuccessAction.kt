package normeto.plus.activities.referralRewards

import com.prinevo.neutrinosdk.server.workers.referral.data.RewardForReferral
import java.util.Collections
import normeto.plus.RewardRankComparator
import rx.functions.Action1

/**
 * Puts the loaded rewards in rank order, lowest first, so the next reward comes first; the list is
 * sorted in place (the presenter hands a copy).
 */
object RewardsSuccessAction : Action1<List<RewardForReferral>> {
    override fun call(rewards: List<RewardForReferral>) {
        Collections.sort(rewards, RewardRankComparator<RewardForReferral>())
    }
}
