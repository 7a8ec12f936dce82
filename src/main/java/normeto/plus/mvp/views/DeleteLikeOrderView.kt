package normeto.plus.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder

interface DeleteLikeOrderView : MvpView {
    enum class Error { CONNECTION_ERROR, BACKEND_ERROR, SMT_WENT_WRONG }

    enum class DeleteAllCompleteOrdersError { CONNECTION_ERROR, BACKEND_ERROR, SMT_WENT_WRONG }

    @StateStrategyType(AddToEndStrategy::class)
    fun onStartDeleteLikeOrder(order: LikeOrder)

    @StateStrategyType(AddToEndStrategy::class)
    fun onSuccessDeleteLikeOrder(order: LikeOrder)

    @StateStrategyType(SkipStrategy::class)
    fun onFailureDeleteLikeOrder(order: LikeOrder, error: Error)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onStartDeleteAllCompleteOrders()

    @StateStrategyType(SkipStrategy::class)
    fun onCompleteOrdersDeleted()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onFinishDeleteAllCompleteOrders()

    @StateStrategyType(SkipStrategy::class)
    fun onFailureDeleteAllCompleteOrders(error: DeleteAllCompleteOrdersError)
}

open class `DeleteLikeOrderView$$State` : CommandsViewState<DeleteLikeOrderView>(), DeleteLikeOrderView {
    override fun onStartDeleteLikeOrder(order: LikeOrder) =
            command("onStartDeleteLikeOrder", AddToEndStrategy::class.java) { it.onStartDeleteLikeOrder(order) }

    override fun onSuccessDeleteLikeOrder(order: LikeOrder) =
            command("onSuccessDeleteLikeOrder", AddToEndStrategy::class.java) { it.onSuccessDeleteLikeOrder(order) }

    override fun onFailureDeleteLikeOrder(order: LikeOrder, error: DeleteLikeOrderView.Error) =
            command("onFailureDeleteLikeOrder", SkipStrategy::class.java) { it.onFailureDeleteLikeOrder(order, error) }

    override fun onStartDeleteAllCompleteOrders() =
            command("onStartDeleteAllCompleteOrders", AddToEndSingleStrategy::class.java) { it.onStartDeleteAllCompleteOrders() }

    override fun onCompleteOrdersDeleted() =
            command("onCompleteOrdersDeleted", SkipStrategy::class.java) { it.onCompleteOrdersDeleted() }

    override fun onFinishDeleteAllCompleteOrders() =
            command("onFinishDeleteAllCompleteOrders", AddToEndSingleStrategy::class.java) { it.onFinishDeleteAllCompleteOrders() }

    override fun onFailureDeleteAllCompleteOrders(error: DeleteLikeOrderView.DeleteAllCompleteOrdersError) =
            command("onFailureDeleteAllCompleteOrders", SkipStrategy::class.java) { it.onFailureDeleteAllCompleteOrders(error) }
}
