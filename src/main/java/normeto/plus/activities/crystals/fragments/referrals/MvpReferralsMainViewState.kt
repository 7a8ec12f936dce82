/*
 * Stands between the presenter and the attached views. Each call to the view contract is wrapped
 * in a command, handed to the shared queue in mViewCommands, forwarded to every view in mViews,
 * and then reported back to the queue. The strategy named in each command decides what is kept:
 * AddToEndSingleStrategy drops any earlier command of the same class and appends the new one,
 * AddToEndStrategy appends, and SkipStrategy keeps nothing. When a view attaches, the base class
 * replays the kept commands in queue order through each command's apply, and that replay is why
 * the inner command classes exist. Every method follows the same order of steps, so a new contract
 * method needs a matching method and command class here, with the same strategy as its annotation.
 */
package normeto.plus.activities.crystals.fragments.referrals

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.prinevo.neutrinosdk.server.workers.referral.data.InviterStats
import com.prinevo.neutrinosdk.server.workers.referral.data.Referral
import com.prinevo.neutrinosdk.server.workers.referral.data.Reward

class `MvpReferralsMainView$$State` : MvpViewState<MvpReferralsMainView>(), MvpReferralsMainView {
    override fun setHasNext(hasMore: Boolean) {
        val command = SetHasNextCommand(hasMore)
        // beforeApply runs even when no view is attached, so the command is recorded for replay
        // either way; an earlier SetHasNextCommand is removed first, so after true then false only
        // false is replayed.
        this.mViewCommands.beforeApply(command)

        // mViews may be null or empty before any view attaches; then the call only lands in the
        // queue and nothing is forwarded.
        if(this.mViews != null && !this.mViews.isEmpty()) {
            // Attached views receive the call directly rather than through the command's apply.
            for(view : MvpReferralsMainView in this.mViews) {
                view.setHasNext(hasMore)
            }

            // afterApply is reached only when at least one view was attached; none of the three
            // strategies used here change the queue in it, so the recorded state is the same
            // either way.
            this.mViewCommands.afterApply(command)
        }
    }

    override fun setItems(rewards: List<Reward>, referrals: List<Referral>) {
        // SetItemsCommand is its own class, so replacing it leaves recorded SetReferralsCommand
        // and SetRewardsCommand entries in place, and a later view replays all of them in queue
        // order.
        val command = SetItemsCommand(rewards, referrals)
        this.mViewCommands.beforeApply(command)

        if(this.mViews != null && !this.mViews.isEmpty()) {
            for(view : MvpReferralsMainView in this.mViews) {
                view.setItems(rewards, referrals)
            }

            this.mViewCommands.afterApply(command)
        }
    }

    override fun setReferrals(referrals: List<Referral>) {
        // Replaces only an earlier SetReferralsCommand; AddReferralsCommand entries stay in the
        // queue. After setReferrals(A), addReferrals(B), setReferrals(C), the queue holds add(B)
        // followed by set(C), and a later view replays them in that order.
        val command = SetReferralsCommand(referrals)
        this.mViewCommands.beforeApply(command)

        if(this.mViews != null && !this.mViews.isEmpty()) {
            for(view : MvpReferralsMainView in this.mViews) {
                view.setReferrals(referrals)
            }

            this.mViewCommands.afterApply(command)
        }
    }

    override fun setRewards(rewards: List<Reward>) {
        // Same replace-by-class rule as setReferrals; reward lists passed through setItems are
        // kept under a separate command.
        val command = SetRewardsCommand(rewards)
        this.mViewCommands.beforeApply(command)

        if(this.mViews != null && !this.mViews.isEmpty()) {
            for(view : MvpReferralsMainView in this.mViews) {
                view.setRewards(rewards)
            }

            this.mViewCommands.afterApply(command)
        }
    }

    override fun setInviterStats(stats: InviterStats) {
        val command = SetInviterStatsCommand(stats)
        this.mViewCommands.beforeApply(command)

        if(this.mViews != null && !this.mViews.isEmpty()) {
            for(view : MvpReferralsMainView in this.mViews) {
                view.setInviterStats(stats)
            }

            this.mViewCommands.afterApply(command)
        }
    }

    override fun setUpdateState(state: MvpReferralsMainView.UpdateState) {
        // START and STOP share one command class, so the queue holds whichever came last: a view
        // attaching after STOP replays only STOP.
        val command = SetUpdateStateCommand(state)
        this.mViewCommands.beforeApply(command)

        if(this.mViews != null && !this.mViews.isEmpty()) {
            for(view : MvpReferralsMainView in this.mViews) {
                view.setUpdateState(state)
            }

            this.mViewCommands.afterApply(command)
        }
    }

    override fun setUpdateError(error: MvpReferralsMainView.UpdateError) {
        // SkipStrategy leaves the queue untouched, so with no view attached the error is lost
        // entirely.
        val command = SetUpdateErrorCommand(error)
        this.mViewCommands.beforeApply(command)

        if(this.mViews != null && !this.mViews.isEmpty()) {
            for(view : MvpReferralsMainView in this.mViews) {
                view.setUpdateError(error)
            }

            this.mViewCommands.afterApply(command)
        }
    }

    override fun setGetRewardState(state: MvpReferralsMainView.GetRewardState) {
        // Claim progress is kept apart from load and update progress, each under its own command
        // class.
        val command = SetGetRewardStateCommand(state)
        this.mViewCommands.beforeApply(command)

        if(this.mViews != null && !this.mViews.isEmpty()) {
            for(view : MvpReferralsMainView in this.mViews) {
                view.setGetRewardState(state)
            }

            this.mViewCommands.afterApply(command)
        }
    }

    override fun setGetRewardError(error: MvpReferralsMainView.GetRewardError) {
        val command = SetGetRewardErrorCommand(error)
        this.mViewCommands.beforeApply(command)

        if(this.mViews != null && !this.mViews.isEmpty()) {
            for(view : MvpReferralsMainView in this.mViews) {
                view.setGetRewardError(error)
            }

            this.mViewCommands.afterApply(command)
        }
    }

    override fun onRewardReceived(crystals: Int, energy: Int) {
        // Both amounts travel in one command; it is not kept, so only views attached now are told
        // of the reward.
        val command = OnRewardReceivedCommand(crystals, energy)
        this.mViewCommands.beforeApply(command)

        if(this.mViews != null && !this.mViews.isEmpty()) {
            for(view : MvpReferralsMainView in this.mViews) {
                view.onRewardReceived(crystals, energy)
            }

            this.mViewCommands.afterApply(command)
        }
    }

    override fun setGetRewardResult(result: MvpReferralsMainView.GetRewardResult) {
        val command = SetGetRewardResultCommand(result)
        this.mViewCommands.beforeApply(command)

        if(this.mViews != null && !this.mViews.isEmpty()) {
            for(view : MvpReferralsMainView in this.mViews) {
                view.setGetRewardResult(result)
            }

            this.mViewCommands.afterApply(command)
        }
    }

    override fun updateReferral(referral: Referral) {
        // A single-item change is skipped: it is not replayed, and with no view attached it
        // reaches no one.
        val command = UpdateReferralCommand(referral)
        this.mViewCommands.beforeApply(command)

        if(this.mViews != null && !this.mViews.isEmpty()) {
            for(view : MvpReferralsMainView in this.mViews) {
                view.updateReferral(referral)
            }

            this.mViewCommands.afterApply(command)
        }
    }

    override fun setDataState(state: MvpReferralsMainView.DataState) {
        val command = SetDataStateCommand(state)
        this.mViewCommands.beforeApply(command)

        if(this.mViews != null && !this.mViews.isEmpty()) {
            for(view : MvpReferralsMainView in this.mViews) {
                view.setDataState(state)
            }

            this.mViewCommands.afterApply(command)
        }
    }

    override fun setLoadState(state: MvpReferralsMainView.LoadState) {
        // Load and update progress use separate command classes, so the queue can hold a LoadState
        // and an UpdateState at once, each the latest of its kind.
        val command = SetLoadStateCommand(state)
        this.mViewCommands.beforeApply(command)

        if(this.mViews != null && !this.mViews.isEmpty()) {
            for(view : MvpReferralsMainView in this.mViews) {
                view.setLoadState(state)
            }

            this.mViewCommands.afterApply(command)
        }
    }

    override fun setLoadError(error: MvpReferralsMainView.LoadError) {
        val command = SetLoadErrorCommand(error)
        this.mViewCommands.beforeApply(command)

        if(this.mViews != null && !this.mViews.isEmpty()) {
            for(view : MvpReferralsMainView in this.mViews) {
                view.setLoadError(error)
            }

            this.mViewCommands.afterApply(command)
        }
    }

    /**
     * Each call is recorded after the earlier ones. After two pages, a view that attaches later
     * receives both lists, in call order.
     */
    override fun addReferrals(referrals: List<Referral>) {
        val command = AddReferralsCommand(referrals)
        // AddToEndStrategy never removes anything, so each page adds one more command and the
        // queue grows with every page loaded.
        this.mViewCommands.beforeApply(command)

        if(this.mViews != null && !this.mViews.isEmpty()) {
            for(view : MvpReferralsMainView in this.mViews) {
                view.addReferrals(referrals)
            }

            this.mViewCommands.afterApply(command)
        }
    }

    /**
     * apply is what replay calls on a newly attached view, while the live path above calls the
     * view directly. The strategy class passed to ViewCommand must match the contract's
     * annotation, since the queue takes the strategy from here.
     */
    inner class AddReferralsCommand (val referrals : List<Referral>) : ViewCommand<MvpReferralsMainView>("addReferrals", AddToEndStrategy::class.java){
        override fun apply(view: MvpReferralsMainView) {
            view.addReferrals(referrals)
        }
    }
    /**
     * Declared with SkipStrategy, so it is never stored and its apply is not reached through
     * replay.
     */
    inner class SetLoadErrorCommand (val error : MvpReferralsMainView.LoadError) : ViewCommand<MvpReferralsMainView>("setLoadError", SkipStrategy::class.java){
        override fun apply(view: MvpReferralsMainView) {
            view.setLoadError(error)
        }
    }
    inner class SetLoadStateCommand (val state : MvpReferralsMainView.LoadState) : ViewCommand<MvpReferralsMainView>("setLoadState", AddToEndSingleStrategy::class.java){
        override fun apply(view: MvpReferralsMainView) {
            view.setLoadState(state)
        }
    }
    inner class SetDataStateCommand (val state : MvpReferralsMainView.DataState) : ViewCommand<MvpReferralsMainView>("setDataState", AddToEndSingleStrategy::class.java){
        override fun apply(view: MvpReferralsMainView) {
            view.setDataState(state)
        }
    }
    inner class UpdateReferralCommand (val referral : Referral) : ViewCommand<MvpReferralsMainView>("updateReferral", SkipStrategy::class.java){
        override fun apply(view: MvpReferralsMainView) {
            view.updateReferral(referral)
        }
    }
    inner class SetGetRewardResultCommand (val result : MvpReferralsMainView.GetRewardResult) : ViewCommand<MvpReferralsMainView>("setGetRewardResult", SkipStrategy::class.java){
        override fun apply(view: MvpReferralsMainView) {
            view.setGetRewardResult(result)
        }
    }
    inner class OnRewardReceivedCommand (val crystals : Int,val energy : Int) : ViewCommand<MvpReferralsMainView>("onRewardReceived", SkipStrategy::class.java){
        override fun apply(view: MvpReferralsMainView) {
            view.onRewardReceived(crystals,energy)
        }
    }
    inner class SetGetRewardErrorCommand (val error : MvpReferralsMainView.GetRewardError) : ViewCommand<MvpReferralsMainView>("setGetRewardError", SkipStrategy::class.java){
        override fun apply(view: MvpReferralsMainView) {
            view.setGetRewardError(error)
        }
    }
    inner class SetGetRewardStateCommand (val state : MvpReferralsMainView.GetRewardState) : ViewCommand<MvpReferralsMainView>("setGetRewardState", AddToEndSingleStrategy::class.java){
        override fun apply(view: MvpReferralsMainView) {
            view.setGetRewardState(state)
        }
    }
    inner class SetUpdateErrorCommand (val error : MvpReferralsMainView.UpdateError) : ViewCommand<MvpReferralsMainView>("setUpdateError", SkipStrategy::class.java){
        override fun apply(view: MvpReferralsMainView) {
            view.setUpdateError(error)
        }
    }
    inner class SetUpdateStateCommand (val state : MvpReferralsMainView.UpdateState) : ViewCommand<MvpReferralsMainView>("setUpdateState", AddToEndSingleStrategy::class.java){
        override fun apply(view: MvpReferralsMainView) {
            view.setUpdateState(state)
        }
    }
    inner class SetInviterStatsCommand (val stats : InviterStats) : ViewCommand<MvpReferralsMainView>("setInviterStats", AddToEndSingleStrategy::class.java){
        override fun apply(view: MvpReferralsMainView) {
            view.setInviterStats(stats)
        }
    }
    inner class SetRewardsCommand (val rewards : List<Reward>) : ViewCommand<MvpReferralsMainView>("setRewards", AddToEndSingleStrategy::class.java){
        override fun apply(view: MvpReferralsMainView) {
            view.setRewards(rewards)
        }
    }
    inner class SetReferralsCommand (val referrals : List<Referral>) : ViewCommand<MvpReferralsMainView>("setReferrals", AddToEndSingleStrategy::class.java){
        override fun apply(view: MvpReferralsMainView) {
            view.setReferrals(referrals)
        }
    }
    /**
     * Both lists sit in one command, so replacing it swaps rewards and referrals together.
     */
    inner class SetItemsCommand (val rewards : List<Reward>,val referrals : List<Referral>) : ViewCommand<MvpReferralsMainView>("setItems", AddToEndSingleStrategy::class.java){
        override fun apply(view: MvpReferralsMainView) {
            view.setItems(rewards,referrals)
        }
    }
    inner class SetHasNextCommand (val hasMore : Boolean) : ViewCommand<MvpReferralsMainView>("setHasNext", AddToEndSingleStrategy::class.java){
        override fun apply(view: MvpReferralsMainView) {
            view.setHasNext(hasMore)
        }
    }
}
