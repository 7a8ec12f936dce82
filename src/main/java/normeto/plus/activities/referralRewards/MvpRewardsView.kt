package normeto.plus.activities.referralRewards

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.prinevo.neutrinosdk.server.workers.referral.data.RewardForReferral

/**
 * The rewards of one referral. States and errors are codes: see ReferralRewardsFragment.
 */
interface MvpRewardsView : MvpView {

    /** 0: the update runs, 1: it finished. */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setUpdateState(state: Int)

    /** 0: the backend failed, 1: no connection, 2: anything else. Shown once. */
    @StateStrategyType(SkipStrategy::class)
    fun setUpdateError(error: Int)

    /** The rewards still to come, the next one first. */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setRewards(rewards: List<RewardForReferral>)

    /** The crystals already got for this referral and those its further rewards give. */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setCounters(gottenCrystals: Int, futureCrystals: Int)
}
