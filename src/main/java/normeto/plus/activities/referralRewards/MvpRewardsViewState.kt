package normeto.plus.activities.referralRewards

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.prinevo.neutrinosdk.server.workers.referral.data.RewardForReferral

/**
 * Records each call as a command with the strategy MvpRewardsView declares and forwards it to the
 * attached views.
 */
class `MvpRewardsView$$State` : MvpViewState<MvpRewardsView>(), MvpRewardsView {

    private fun apply(command: ViewCommand<MvpRewardsView>) {
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) command.apply(view)
        mViewCommands.afterApply(command)
    }

    override fun setUpdateState(state: Int) = apply(object : ViewCommand<MvpRewardsView>("setUpdateState", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MvpRewardsView) = view.setUpdateState(state)
    })

    override fun setUpdateError(error: Int) = apply(object : ViewCommand<MvpRewardsView>("setUpdateError", SkipStrategy::class.java) {
        override fun apply(view: MvpRewardsView) = view.setUpdateError(error)
    })

    override fun setRewards(rewards: List<RewardForReferral>) = apply(object : ViewCommand<MvpRewardsView>("setRewards", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MvpRewardsView) = view.setRewards(rewards)
    })

    override fun setCounters(gottenCrystals: Int, futureCrystals: Int) = apply(object : ViewCommand<MvpRewardsView>("setCounters", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MvpRewardsView) = view.setCounters(gottenCrystals, futureCrystals)
    })
}
