package normeto.plus.activities.main.fragments.top.dialog.buyPlaceInTop

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.prinevo.neutrinosdk.server.workers.top.data.TopPrice
import normeto.plus.mvp.views.CommandsViewState

interface PricesView : MvpView {
    /** The places for sale; null or empty when there are none. */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updatePrices(prices: List<TopPrice>?)
}

open class `PricesView$$State` : CommandsViewState<PricesView>(), PricesView {
    override fun updatePrices(prices: List<TopPrice>?) =
        command("updatePrices", AddToEndSingleStrategy::class.java) { it.updatePrices(prices) }
}
