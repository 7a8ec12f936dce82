package normeto.plus.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder

interface LoadLikeOrdersView : MvpView {
    enum class ErrorType { CONNECTION_ERROR, BACKEND_ERROR, BAD_LOGIC, SMT_WENT_WRONG }

    class Error @JvmOverloads constructor(val type: ErrorType, val throwable: Throwable? = null)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onStartLoadLikeOrders()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onSuccess(orders: List<LikeOrder>)

    @StateStrategyType(SkipStrategy::class)
    fun onFailure(error: Error)

    /**
     * The cached orders, shown when a view attaches.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setLikeOrders(orders: List<LikeOrder>)
}

open class `LoadLikeOrdersView$$State` : CommandsViewState<LoadLikeOrdersView>(), LoadLikeOrdersView {
    override fun onStartLoadLikeOrders() =
            command("onStartLoadLikeOrders", AddToEndSingleStrategy::class.java) { it.onStartLoadLikeOrders() }

    override fun onSuccess(orders: List<LikeOrder>) =
            command("onSuccess", AddToEndSingleStrategy::class.java) { it.onSuccess(orders) }

    override fun onFailure(error: LoadLikeOrdersView.Error) =
            command("onFailure", SkipStrategy::class.java) { it.onFailure(error) }

    override fun setLikeOrders(orders: List<LikeOrder>) =
            command("setLikeOrders", AddToEndSingleStrategy::class.java) { it.setLikeOrders(orders) }
}
