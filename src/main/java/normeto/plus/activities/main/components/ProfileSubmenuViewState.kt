/*
 * Moxy view state for the profile submenu. Each view method wraps its arguments in a command,
 * registers it with the command queue, forwards the call to every attached view, and then tells
 * the queue it was applied. The queue keeps or drops commands by strategy. As a result,
 * updateDailyBonusState is replayed to views that attach later, while error and bonus messages,
 * tagged SkipStrategy, reach only views attached at call time.
 */
package normeto.plus.activities.main.components

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.prinevo.neutrinosdk.server.workers.common.bonus.data.DailyBonusState

// Moxy locates this view state by its class name
open class `ProfileSubmenuView$$State` : MvpViewState<ProfileSubmenuView>(), ProfileSubmenuView {
    override fun showGetDailyBonusError(error: ProfileSubmenuView.Error) {
        val command = ShowGetDailyBonusErrorCommand(error)
        mViewCommands.beforeApply(command)

        // With no views attached the call returns after beforeApply, so afterApply is skipped; the
        // queue then holds whatever its strategy kept for replay.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showGetDailyBonusError(error)
        }

        mViewCommands.afterApply(command)
    }

    override fun onGotDailyBonus(crystals: Int) {
        val command = OnGotDailyBonusCommand(crystals)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.onGotDailyBonus(crystals)
        }

        mViewCommands.afterApply(command)
    }

    override fun updateDailyBonusState(state: DailyBonusState) {
        val command = UpdateDailyBonusStateCommand(state)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.updateDailyBonusState(state)
        }

        mViewCommands.afterApply(command)
    }

    inner class ShowGetDailyBonusErrorCommand(val error: ProfileSubmenuView.Error) : ViewCommand<ProfileSubmenuView>("showGetDailyBonusError", SkipStrategy::class.java) {
        override fun apply(view: ProfileSubmenuView) {
            view.showGetDailyBonusError(error)
        }
    }

    inner class OnGotDailyBonusCommand(val crystals: Int) : ViewCommand<ProfileSubmenuView>("onGotDailyBonus", SkipStrategy::class.java) {
        override fun apply(view: ProfileSubmenuView) {
            view.onGotDailyBonus(crystals)
        }
    }

    /**
     * AddToEndSingleStrategy keeps only the latest state command, so a new state replaces the
     * previous one in the replay queue.
     */
    inner class UpdateDailyBonusStateCommand(val state: DailyBonusState) : ViewCommand<ProfileSubmenuView>("updateDailyBonusState", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProfileSubmenuView) {
            view.updateDailyBonusState(state)
        }
    }
}
