/*
 * Implements PurchasesView as a Moxy view state that stands between the presenter and any attached
 * views. Each interface method wraps its arguments in a command, passes it to the shared command
 * queue through beforeApply, calls the same method on every attached view, and then calls
 * afterApply. The inner command classes hold the arguments and a strategy that matches the
 * interface annotation, so the queue can replay stored commands to views that attach later. The
 * three loading commands use SingleStateStrategy and are kept for replay, while the buying
 * commands use SkipStrategy and are not kept.
 */
package normeto.plus.activities.purchases.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.SingleStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import normeto.plus.activities.purchases.entities.AbsPurchase
import normeto.plus.activities.purchases.entities.PurchasesItemsPack

class `PurchasesView$$State` : MvpViewState<PurchasesView>(), PurchasesView {
  override fun onStartLoadingPurchases() {
    val command = OnStartLoadingPurchasesCommand()
    // With SingleStateStrategy, beforeApply clears earlier queued commands and keeps only this
    // one, so a loading state replaces any earlier list or error.
    mViewCommands.beforeApply(command)

    // With no view attached, the method returns before afterApply. A single-state command is
    // already in the queue and is applied when a view attaches, but a skip command is lost.
    if (mViews == null || mViews.isEmpty()) {
      return
    }

    for (view in mViews) {
      view.onStartLoadingPurchases()
    }

    // Reached only after at least one view has received the call, which gives the strategy its
    // post-delivery hook.
    mViewCommands.afterApply(command)
  }

  /**
   * For example, onStartLoadingPurchases followed by onErrorLoadingPurchases(CONNECTION_ERROR)
   * leaves only the error command queued, so a view that attaches afterwards shows just the error.
   */
  override fun onErrorLoadingPurchases(error: PurchasesView.LoadError) {
    val command = OnErrorLoadingPurchasesCommand(error)
    mViewCommands.beforeApply(command)

    if (mViews == null || mViews.isEmpty()) {
      return
    }

    for (view in mViews) {
      view.onErrorLoadingPurchases(error)
    }

    mViewCommands.afterApply(command)
  }

  /**
   * The loaded pack replaces any queued loading or error command and becomes the state replayed on
   * attach.
   */
  override fun onPurchasesLoaded(pack: PurchasesItemsPack) {
    val command = OnPurchasesLoadedCommand(pack)
    mViewCommands.beforeApply(command)

    if (mViews == null || mViews.isEmpty()) {
      return
    }

    for (view in mViews) {
      view.onPurchasesLoaded(pack)
    }

    mViewCommands.afterApply(command)
  }

  /**
   * From here on, the buying calls use SkipStrategy: beforeApply does not store the command, so a
   * view detached at this moment never learns of the error.
   */
  override fun onErrorBuying(error: PurchasesView.BuyError, purchase: AbsPurchase<*>) {
    val command = OnErrorBuyingCommand(error, purchase)
    mViewCommands.beforeApply(command)

    if (mViews == null || mViews.isEmpty()) {
      return
    }

    for (view in mViews) {
      view.onErrorBuying(error, purchase)
    }

    mViewCommands.afterApply(command)
  }

  override fun onAlreadyBought(purchase: AbsPurchase<*>) {
    val command = OnAlreadyBoughtCommand(purchase)
    mViewCommands.beforeApply(command)

    if (mViews == null || mViews.isEmpty()) {
      return
    }

    for (view in mViews) {
      view.onAlreadyBought(purchase)
    }

    mViewCommands.afterApply(command)
  }

  override fun onBuyingComplete(pack: PurchasesView.CompleteBuyingPack) {
    val command = OnBuyingCompleteCommand(pack)
    mViewCommands.beforeApply(command)

    if (mViews == null || mViews.isEmpty()) {
      return
    }

    for (view in mViews) {
      view.onBuyingComplete(pack)
    }

    mViewCommands.afterApply(command)
  }

  /**
   * Each step reaches currently attached views once, and a step reported while no view is attached
   * is not replayed.
   */
  override fun onBuyingStep(step: PurchasesView.BuyingStep, willBeContinue: Boolean) {
    val command = OnBuyingStepCommand(step, willBeContinue)
    mViewCommands.beforeApply(command)

    if (mViews == null || mViews.isEmpty()) {
      return
    }

    for (view in mViews) {
      view.onBuyingStep(step, willBeContinue)
    }

    mViewCommands.afterApply(command)
  }

  override fun onBuyingInterrupted() {
    val command = OnBuyingInterruptedCommand()
    mViewCommands.beforeApply(command)

    if (mViews == null || mViews.isEmpty()) {
      return
    }

    for (view in mViews) {
      view.onBuyingInterrupted()
    }

    mViewCommands.afterApply(command)
  }

  /**
   * The string is the command's tag in the queue, and the class chooses which strategy beforeApply
   * and afterApply consult.
   */
  inner class OnBuyingInterruptedCommand internal constructor() : ViewCommand<PurchasesView>("onBuyingInterrupted", SkipStrategy::class.java) {
    override fun apply(mvpView: PurchasesView) {
      mvpView.onBuyingInterrupted()
    }
  }

  /**
   * Keeps the step and the continuation flag so apply can repeat the exact call on a view.
   */
  inner class OnBuyingStepCommand internal constructor(
      val step: PurchasesView.BuyingStep,
      val willBeContinue: Boolean
  ) : ViewCommand<PurchasesView>("onBuyingStep", SkipStrategy::class.java) {
    override fun apply(mvpView: PurchasesView) {
      mvpView.onBuyingStep(step, willBeContinue)
    }
  }

  inner class OnBuyingCompleteCommand internal constructor(
      val pack: PurchasesView.CompleteBuyingPack
  ) : ViewCommand<PurchasesView>("onBuyingComplete", SkipStrategy::class.java) {
    override fun apply(mvpView: PurchasesView) {
      mvpView.onBuyingComplete(pack)
    }
  }

  inner class OnAlreadyBoughtCommand internal constructor(
      val purchase: AbsPurchase<*>
  ) : ViewCommand<PurchasesView>("onAlreadyBought", SkipStrategy::class.java) {
    override fun apply(mvpView: PurchasesView) {
      mvpView.onAlreadyBought(purchase)
    }
  }

  inner class OnErrorBuyingCommand internal constructor(
      val error: PurchasesView.BuyError,
      val purchase: AbsPurchase<*>
  ) : ViewCommand<PurchasesView>("onErrorBuying", SkipStrategy::class.java) {
    override fun apply(mvpView: PurchasesView) {
      mvpView.onErrorBuying(error, purchase)
    }
  }

  /**
   * Marked single-state, so this command stays queued and is applied again to each view that
   * attaches.
   */
  inner class OnPurchasesLoadedCommand internal constructor(val pack: PurchasesItemsPack) : ViewCommand<PurchasesView>("onPurchasesLoaded", SingleStateStrategy::class.java) {
    override fun apply(mvpView: PurchasesView) {
      mvpView.onPurchasesLoaded(pack)
    }
  }

  inner class OnErrorLoadingPurchasesCommand internal constructor(val error: PurchasesView.LoadError) : ViewCommand<PurchasesView>("onErrorLoadingPurchases", SingleStateStrategy::class.java) {
    override fun apply(mvpView: PurchasesView) {
      mvpView.onErrorLoadingPurchases(error)
    }
  }

  inner class OnStartLoadingPurchasesCommand internal constructor() : ViewCommand<PurchasesView>("onStartLoadingPurchases", SingleStateStrategy::class.java) {
    override fun apply(mvpView: PurchasesView) {
      mvpView.onStartLoadingPurchases()
    }
  }
}
