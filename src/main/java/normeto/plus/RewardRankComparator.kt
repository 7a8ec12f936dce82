/*
 * Orders rewards by reward.rank ascending: ranks 3 and 1 compare positive, placing 1 first.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.referral.data.RewardForReferral

import java.util.Comparator

class RewardRankComparator<T> : Comparator<T> {
    /**
     * Both arguments are cast, so a non-RewardForReferral element throws ClassCastException.
     */
    override fun compare(o1: T, o2: T) = compareValues((o1 as RewardForReferral).reward.rank, (o2 as RewardForReferral).reward.rank)
}
