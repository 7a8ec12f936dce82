package normeto.plus.activities.main.fragments.top.dialog.buyPlaceInTop

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState
import com.prinevo.neutrinosdk.server.workers.top.getPrices.GetTopPricesResult
import normeto.plus.RxClient
import normeto.plus.mvp.RxMvpPresenter
import normeto.plus.storage.MemoryCache

/**
 * Loads the places for sale in the top for the buy dialog: the cached prices first, then the
 * backend's; only the visible ones are offered. A failed load leaves what is shown.
 */
@InjectViewState
class PricesPresenter : RxMvpPresenter<PricesView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        MemoryCache.topPricesPack?.let { viewState.updatePrices(it.topPrices.filter { price -> price.isVisible }) }
        attachSubscription(KEY_LOAD, true, RxClient.loadTopPricesAsync().subscribe({ result ->
            if (result == GetTopPricesResult.OK) viewState.updatePrices(result.pack.topPrices.filter { it.isVisible })
            else if (MemoryCache.topPricesPack == null) viewState.updatePrices(null)
        }, { error ->
            error.printStackTrace()
            if (MemoryCache.topPricesPack == null) viewState.updatePrices(null)
        }))
    }

    companion object {
        private const val KEY_LOAD = "load"
    }
}

class `PricesPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `PricesView$$State`()
}
