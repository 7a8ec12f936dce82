/*
 * Turns each MvpReferralsIntroView call into a command and forwards it to the attached views. Each
 * setter wraps its argument in a command and passes it to mViewCommands.beforeApply. If views are
 * attached, it calls the same method on each one and then calls afterApply. With no views attached
 * it returns early, but beforeApply has already recorded the command, so the command's apply can
 * deliver it to a view that attaches later.
 */
package normeto.plus.activities.crystals.fragments.referrals

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

class `MvpReferralsIntroView$$State` : MvpViewState<MvpReferralsIntroView>(), MvpReferralsIntroView {

    /**
     * The command name matches the interface method, and its strategy matches that method's
     * annotation.
     */
    inner class SetUpdateStatusCommand(val status: MvpReferralsIntroView.UpdateStatus) : ViewCommand<MvpReferralsIntroView>("setUpdateStatus", AddToEndSingleStrategy::class.java) {

        override fun apply(view: MvpReferralsIntroView) {
            view.setUpdateStatus(status)
        }
    }

    inner class SetDataStateCommand(val state: MvpReferralsIntroView.DataState) : ViewCommand<MvpReferralsIntroView>("setDataState", AddToEndSingleStrategy::class.java) {

        override fun apply(view: MvpReferralsIntroView) {
            view.setDataState(state)
        }
    }

    override fun setUpdateStatus(status: MvpReferralsIntroView.UpdateStatus) {
        val command = SetUpdateStatusCommand(status)
        this.mViewCommands.beforeApply(command)

        // The early return skips afterApply, so the command stays recorded for later delivery.
        if (this.mViews == null || this.mViews.isEmpty()) {
            return
        }

        for (view in this.mViews) {
            view.setUpdateStatus(status)
        }

        this.mViewCommands.afterApply(command)
    }

    override fun setDataState(state: MvpReferralsIntroView.DataState) {
        val command = SetDataStateCommand(state)
        this.mViewCommands.beforeApply(command)

        if (this.mViews == null || this.mViews.isEmpty()) {
            return
        }

        for (view in this.mViews) {
            view.setDataState(state)
        }

        this.mViewCommands.afterApply(command)
    }
}
