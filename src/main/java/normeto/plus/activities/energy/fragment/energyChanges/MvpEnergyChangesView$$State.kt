/*
 * Records each view call as a Moxy command and forwards it to every attached view, so views that
 * attach later get the saved commands replayed. Each method first hands its command to
 * mViewCommands.beforeApply, which stores it according to the command's strategy. It then calls
 * the method on each view in mViews and calls afterApply only when at least one view was present.
 * Status and item commands use AddToEndSingleStrategy, so only the latest of each kind is kept.
 * Errors use SkipStrategy and are not kept.
 */
package normeto.plus.activities.energy.fragment.energyChanges

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.prinevo.neutrinosdk.server.workers.energy.data.AggregatedEnergyTransaction

open class `MvpEnergyChangesView$$State` : MvpViewState<MvpEnergyChangesView>(), MvpEnergyChangesView {
    override fun setUpdateTransactionsStatus(status: MvpEnergyChangesView.UpdateTransactionsStatus) {
        val setUpdateTransactionsStatusCommand =
            SetUpdateTransactionsStatusCommand(status)
        // beforeApply runs even with no view attached, so the command waits in the queue until a
        // view attaches.
        mViewCommands.beforeApply(setUpdateTransactionsStatusCommand)

        // When mViews is null or empty, the call reaches no view now and afterApply is skipped.
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setUpdateTransactionsStatus(status)
            }
            mViewCommands.afterApply(setUpdateTransactionsStatusCommand)
        }
    }

    override fun setUpdateTransactionsError(e: MvpEnergyChangesView.UpdateTransactionsError) {
        val setUpdateTransactionsErrorCommand =
            SetUpdateTransactionsErrorCommand(e)
        mViewCommands.beforeApply(setUpdateTransactionsErrorCommand)

        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setUpdateTransactionsError(e)
            }
            mViewCommands.afterApply(setUpdateTransactionsErrorCommand)
        }
    }

    override fun setItems(list: List<AggregatedEnergyTransaction>) {
        val setItemsCommand = SetItemsCommand(list)
        mViewCommands.beforeApply(setItemsCommand)

        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setItems(list)
            }
            mViewCommands.afterApply(setItemsCommand)
        }
    }

    inner class SetUpdateTransactionsStatusCommand(val status: MvpEnergyChangesView.UpdateTransactionsStatus) :
        ViewCommand<MvpEnergyChangesView>("setUpdateTransactionsStatus",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: MvpEnergyChangesView) = view.setUpdateTransactionsStatus(status)
    }

    /**
     * SkipStrategy means an error reaches only the views attached at that moment, and a view
     * attaching later never sees it.
     */
    inner class SetUpdateTransactionsErrorCommand(val error: MvpEnergyChangesView.UpdateTransactionsError) :
        ViewCommand<MvpEnergyChangesView>("setUpdateTransactionsError",
            SkipStrategy::class.java) {
        override fun apply(view: MvpEnergyChangesView) = view.setUpdateTransactionsError(error)
    }

    /**
     * A later setItems replaces this command in the queue, so a new view receives only the most
     * recent list.
     */
    inner class SetItemsCommand(val items: List<AggregatedEnergyTransaction>) :
        ViewCommand<MvpEnergyChangesView>("setItems", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MvpEnergyChangesView) = view.setItems(items)
    }
}
