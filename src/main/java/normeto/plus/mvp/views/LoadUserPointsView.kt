package normeto.plus.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.prinevo.neutrinosdk.server.workers.common.points.UserPointsData

interface LoadUserPointsView : MvpView {
    enum class Error { CONNECTION_ERROR, BACKEND_ERROR, SMT_WENT_WRONG }

    class ErrorInfo(val error: Error, val throwable: Throwable?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onStartLoadUserPointsData()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onSuccessLoad(data: UserPointsData)

    @StateStrategyType(SkipStrategy::class)
    fun onFailureLoad(info: ErrorInfo)
}

open class `LoadUserPointsView$$State` : CommandsViewState<LoadUserPointsView>(), LoadUserPointsView {
    override fun onStartLoadUserPointsData() =
            command("onStartLoadUserPointsData", AddToEndSingleStrategy::class.java) { it.onStartLoadUserPointsData() }

    override fun onSuccessLoad(data: UserPointsData) =
            command("onSuccessLoad", AddToEndSingleStrategy::class.java) { it.onSuccessLoad(data) }

    override fun onFailureLoad(info: LoadUserPointsView.ErrorInfo) =
            command("onFailureLoad", SkipStrategy::class.java) { it.onFailureLoad(info) }
}
