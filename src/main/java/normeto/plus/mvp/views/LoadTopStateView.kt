package normeto.plus.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.prinevo.neutrinosdk.server.workers.top.data.UserTopState

interface LoadTopStateView : MvpView {
    enum class Error { CONNECTION_ERROR, BACKEND_ERROR, SMT_WENT_WRONG }

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onStartLoadTopState()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onSuccess(state: UserTopState)

    @StateStrategyType(SkipStrategy::class)
    fun onFailure(error: Error)
}

open class `LoadTopStateView$$State` : CommandsViewState<LoadTopStateView>(), LoadTopStateView {
    override fun onStartLoadTopState() =
            command("onStartLoadTopState", AddToEndSingleStrategy::class.java) { it.onStartLoadTopState() }

    override fun onSuccess(state: UserTopState) =
            command("onSuccess", AddToEndSingleStrategy::class.java) { it.onSuccess(state) }

    override fun onFailure(error: LoadTopStateView.Error) =
            command("onFailure", SkipStrategy::class.java) { it.onFailure(error) }
}
