/*
 * Records calls made to MvpUseEnergyView and passes them on to the attached views, so that a view
 * attaching later can be brought up to date. Each override wraps its arguments in a ViewCommand
 * and hands it to mViewCommands.beforeApply, so the command's strategy can update the stored
 * queue. It then calls the same method on every attached view and finally calls afterApply. The
 * inner command classes replay a stored call through apply when the framework restores a view,
 * using the strategy named on the matching interface method.
 */
package normeto.plus.activities.energy.fragment.useEnergy

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.prinevo.neutrinosdk.server.workers.common.data.AfterExchangeEnergyPack
import com.prinevo.neutrinosdk.server.workers.energy.data.EnergyToCrystalsExchangeItem

/**
 * Extends Moxy's MvpViewState, which owns mViews (the attached views) and mViewCommands (the
 * command queue). Every interface method here follows the same order: record, forward to views,
 * then finish.
 */
class `MvpUseEnergyView$$State` : MvpViewState<MvpUseEnergyView>(), MvpUseEnergyView {
    override fun setExchangeEnergyStatus(status: Int) {
        val command = SetExchangeEnergyStatusCommand(status)
        // beforeApply runs first so the command is recorded even when no view is attached. With
        // AddToEndSingleStrategy an earlier SetExchangeEnergyStatusCommand is dropped and this one
        // goes to the end, so calling with 0 and then 1 leaves only status 1 to replay.
        mViewCommands.beforeApply(command)

        // With no attached view the call returns here and afterApply is not reached; the queued
        // command is applied when a view attaches instead. For the two strategies used here
        // afterApply does nothing, so skipping it changes nothing that is stored.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        // Calls each attached view directly with the same arguments; the stored command is not
        // used for these live calls.
        for (view in mViews) {
            view.setExchangeEnergyStatus(status)
        }

        // Gives the strategy its post-delivery step once every attached view has received the
        // call.
        mViewCommands.afterApply(command)
    }

    override fun setRestoreEnergyStatus(status: Int) {
        val command = SetRestoreEnergyStatusCommand(status)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setRestoreEnergyStatus(status)
        }

        mViewCommands.afterApply(command)
    }

    override fun setLoadPacksStatus(status: Int) {
        val command = SetLoadPacksStatusCommand(status)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setLoadPacksStatus(status)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * RestoreEnergyResponse in this package declares Int constants OK, NOT_NEEDED and
     * NOT_ENOUGH_POINTS with values 0 to 2.
     */
    override fun setRestoreEnergyResponse(result: Int) {
        val command = SetRestoreEnergyResponseCommand(result)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setRestoreEnergyResponse(result)
        }

        mViewCommands.afterApply(command)
    }

    override fun setEnergyToCrystalsExchangePack(pack: AfterExchangeEnergyPack) {
        val command = SetEnergyToCrystalsExchangePackCommand(pack)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setEnergyToCrystalsExchangePack(pack)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Error calls use SkipStrategy, so beforeApply stores nothing and the error reaches only views
     * attached right now. For example, setRestoreEnergyError(1) made while no view is attached is
     * lost.
     */
    override fun setRestoreEnergyError(error: Int) {
        val command = SetRestoreEnergyErrorCommand(error)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setRestoreEnergyError(error)
        }

        mViewCommands.afterApply(command)
    }

    override fun setLoadPacksError(error: Int) {
        val command = SetLoadPacksErrorCommand(error)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setLoadPacksError(error)
        }

        mViewCommands.afterApply(command)
    }

    override fun setExchangeEnergyError(error: Int) {
        val command = SetExchangeEnergyErrorCommand(error)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setExchangeEnergyError(error)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The command keeps the list reference it is given, so a replay hands the view the same list
     * object with whatever it holds at replay time.
     */
    override fun setItems(items: List<EnergyToCrystalsExchangeItem>) {
        val command = SetItemsCommand(items)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setItems(items)
        }

        mViewCommands.afterApply(command)
    }

    override fun setEnergy(energy: Int) {
        val command = SetEnergyCommand(energy)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setEnergy(energy)
        }

        mViewCommands.afterApply(command)
    }

    override fun setRestoreEnergyPrice(restoreEnergyPrice: Int) {
        val command = SetRestoreEnergyPriceCommand(restoreEnergyPrice)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setRestoreEnergyPrice(restoreEnergyPrice)
        }

        mViewCommands.afterApply(command)
    }

    override fun setOptimalCrystalsCount(count: Int) {
        val command = SetOptimalCrystalsCountCommand(count)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setOptimalCrystalsCount(count)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Takes no arguments, so with AddToEndSingleStrategy repeated calls collapse into a single
     * replayed onHasData.
     */
    override fun onHasData() {
        val command = OnHasDataCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.onHasData()
        }

        mViewCommands.afterApply(command)
    }

    inner class OnHasDataCommand : ViewCommand<MvpUseEnergyView>("onHasData", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MvpUseEnergyView) {
            view.onHasData()
        }
    }

    inner class SetOptimalCrystalsCountCommand(@JvmField val count: Int) : ViewCommand<MvpUseEnergyView>("setOptimalCrystalsCount", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MvpUseEnergyView) {
            view.setOptimalCrystalsCount(count)
        }
    }

    inner class SetRestoreEnergyPriceCommand(@JvmField val restoreEnergyPrice: Int) : ViewCommand<MvpUseEnergyView>("setRestoreEnergyPrice", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MvpUseEnergyView) {
            view.setRestoreEnergyPrice(restoreEnergyPrice)
        }
    }

    inner class SetEnergyCommand(@JvmField val energy: Int) : ViewCommand<MvpUseEnergyView>("setEnergy", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MvpUseEnergyView) {
            view.setEnergy(energy)
        }
    }

    inner class SetItemsCommand(@JvmField val items: List<EnergyToCrystalsExchangeItem>) : ViewCommand<MvpUseEnergyView>("setItems", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MvpUseEnergyView) {
            view.setItems(items)
        }
    }

    /**
     * Like the other two error commands this uses SkipStrategy, so it is never kept in the queue
     * for replay.
     */
    inner class SetExchangeEnergyErrorCommand(@JvmField val error: Int) : ViewCommand<MvpUseEnergyView>("setExchangeEnergyError", SkipStrategy::class.java) {
        override fun apply(view: MvpUseEnergyView) {
            view.setExchangeEnergyError(error)
        }
    }

    inner class SetLoadPacksErrorCommand(@JvmField val error: Int) : ViewCommand<MvpUseEnergyView>("setLoadPacksError", SkipStrategy::class.java) {
        override fun apply(view: MvpUseEnergyView) {
            view.setLoadPacksError(error)
        }
    }

    inner class SetRestoreEnergyErrorCommand(@JvmField val error: Int) : ViewCommand<MvpUseEnergyView>("setRestoreEnergyError", SkipStrategy::class.java) {
        override fun apply(view: MvpUseEnergyView) {
            view.setRestoreEnergyError(error)
        }
    }

    /**
     * Holds the pack object as given; only the most recent pack is kept for replay.
     */
    inner class SetEnergyToCrystalsExchangePackCommand(@JvmField val pack: AfterExchangeEnergyPack) : ViewCommand<MvpUseEnergyView>("setEnergyToCrystalsExchangePack", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MvpUseEnergyView) {
            view.setEnergyToCrystalsExchangePack(pack)
        }
    }

    inner class SetRestoreEnergyResponseCommand(@JvmField val result: Int) : ViewCommand<MvpUseEnergyView>("setRestoreEnergyResponse", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MvpUseEnergyView) {
            view.setRestoreEnergyResponse(result)
        }
    }

    inner class SetLoadPacksStatusCommand(@JvmField val status: Int) : ViewCommand<MvpUseEnergyView>("setLoadPacksStatus", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MvpUseEnergyView) {
            view.setLoadPacksStatus(status)
        }
    }

    inner class SetRestoreEnergyStatusCommand(@JvmField val status: Int) : ViewCommand<MvpUseEnergyView>("setRestoreEnergyStatus", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MvpUseEnergyView) {
            view.setRestoreEnergyStatus(status)
        }
    }

    inner class SetExchangeEnergyStatusCommand(@JvmField val status: Int) : ViewCommand<MvpUseEnergyView>("setExchangeEnergyStatus", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MvpUseEnergyView) {
            view.setExchangeEnergyStatus(status)
        }
    }
}
