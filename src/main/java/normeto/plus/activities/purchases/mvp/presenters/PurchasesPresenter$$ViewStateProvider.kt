package normeto.plus.activities.purchases.mvp.presenters

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

import normeto.plus.activities.purchases.mvp.views.`PurchasesView$$State`

/**
 * Gives each presenter a fresh command-recording state to serve as its viewState.
 */
open class `PurchasesPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `PurchasesView$$State`()
}
