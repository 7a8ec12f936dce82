package normeto.plus.activities.crystals.fragments.moreCrystals.promoCodes

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

/**
 * Records each call as a command (AddToEndSingle: the last one of a kind) and forwards it to the
 * attached views, so a reattached dialog shows the latest state.
 */
class `CheckPromocodeView$$State` : MvpViewState<CheckPromocodeView>(), CheckPromocodeView {

    private fun apply(command: ViewCommand<CheckPromocodeView>) {
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) command.apply(view)
        mViewCommands.afterApply(command)
    }

    override fun onStartUsingPromocode() = apply(object : ViewCommand<CheckPromocodeView>("onStartUsingPromocode", AddToEndSingleStrategy::class.java) {
        override fun apply(view: CheckPromocodeView) = view.onStartUsingPromocode()
    })

    override fun onSuccess(benefits: Int) = apply(object : ViewCommand<CheckPromocodeView>("onSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: CheckPromocodeView) = view.onSuccess(benefits)
    })

    override fun onFailure(error: CheckPromocodeView.Error) = apply(object : ViewCommand<CheckPromocodeView>("onFailure", AddToEndSingleStrategy::class.java) {
        override fun apply(view: CheckPromocodeView) = view.onFailure(error)
    })
}
