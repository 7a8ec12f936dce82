/*
 * Moxy view state for MvpInviterView. Each call wraps its arguments in a command, lets the command
 * queue apply that method's strategy, forwards the call to every attached view, and then marks the
 * command as applied. The inner command classes replay a stored call onto a view that attaches
 * later. As a result, setStep and onInviterSpecified survive re-attachment while setError does
 * not.
 */
package normeto.plus.activities.launch.fragments.inviter

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy

class `MvpInviterView$$State` : MvpViewState<MvpInviterView>(), MvpInviterView {
    override fun setStep(step: MvpInviterView.Step) {
        val command = SetStepCommand(step)
        mViewCommands.beforeApply(command)

        // With no attached view, the loop and afterApply are skipped. The command has already gone
        // through beforeApply, so a kept strategy can still replay it later.
        if (this.mViews == null || this.mViews.isEmpty()) { return }

        for (view in this.mViews) {
            view.setStep(step)
        }

        mViewCommands.afterApply(command)
    }

    inner class SetStepCommand internal constructor(val step: MvpInviterView.Step)
        : ViewCommand<MvpInviterView>("setStep", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MvpInviterView) {
            mvpView.setStep(this.step)
        }
    }

    override fun setError(error: MvpInviterView.Error) {
        val command = SetErrorCommand(error)
        mViewCommands.beforeApply(command)

        if (this.mViews == null || this.mViews.isEmpty()) { return }

        for (view in this.mViews) {
            view.setError(error)
        }

        mViewCommands.afterApply(command)
    }

    inner class SetErrorCommand internal constructor(val error: MvpInviterView.Error)
        : ViewCommand<MvpInviterView>("setError",  SkipStrategy::class.java) {
        override fun apply(mvpView: MvpInviterView) {
            mvpView.setError(this.error)
        }
    }

    override fun onInviterSpecified(result: MvpInviterView.Result) {
        val command = OnInviterSpecifiedCommand(result)
        mViewCommands.beforeApply(command)

        if (this.mViews == null || this.mViews.isEmpty()) { return }

        for (view in this.mViews) {
            view.onInviterSpecified(result)
        }

        mViewCommands.afterApply(command)
    }

    inner class OnInviterSpecifiedCommand internal constructor(val result: MvpInviterView.Result)
        : ViewCommand<MvpInviterView>("onInviterSpecified", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MvpInviterView) {
            mvpView.onInviterSpecified(this.result)
        }
    }

}
