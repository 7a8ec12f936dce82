package normeto.plus.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.prinevo.neutrinosdk.site.data.OwnerData

interface LoadUserDataView : MvpView {
    enum class Error { CONNECTION_ERROR, NO_SUCH_USER_ERROR, PARSE_ERROR, SMT_WENT_WRONG }

    class ErrorInfo(val error: Error, val throwable: Throwable?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onStartLoadOwnerData()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onSuccessLoadOwnerData(data: OwnerData)

    @StateStrategyType(SkipStrategy::class)
    fun onFailureLoadOwnerData(info: ErrorInfo)
}

open class `LoadUserDataView$$State` : CommandsViewState<LoadUserDataView>(), LoadUserDataView {
    override fun onStartLoadOwnerData() =
            command("onStartLoadOwnerData", AddToEndSingleStrategy::class.java) { it.onStartLoadOwnerData() }

    override fun onSuccessLoadOwnerData(data: OwnerData) =
            command("onSuccessLoadOwnerData", AddToEndSingleStrategy::class.java) { it.onSuccessLoadOwnerData(data) }

    override fun onFailureLoadOwnerData(info: LoadUserDataView.ErrorInfo) =
            command("onFailureLoadOwnerData", SkipStrategy::class.java) { it.onFailureLoadOwnerData(info) }
}
