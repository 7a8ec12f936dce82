package normeto.plus.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.prinevo.neutrinosdk.server.workers.common.data.UserAccessLevelProperties

interface LoadUserAccessLevelPropertiesView : MvpView {
    enum class Error { CONNECTION_ERROR, BACKEND_ERROR, SMT_WENT_WRONG }

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onStartLoadUserAccessLevelProperties()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onSuccessLoad(properties: UserAccessLevelProperties)

    @StateStrategyType(SkipStrategy::class)
    fun onFailureLoad(error: Error)
}

open class `LoadUserAccessLevelPropertiesView$$State` : CommandsViewState<LoadUserAccessLevelPropertiesView>(),
        LoadUserAccessLevelPropertiesView {
    override fun onStartLoadUserAccessLevelProperties() =
            command("onStartLoadUserAccessLevelProperties", AddToEndSingleStrategy::class.java) { it.onStartLoadUserAccessLevelProperties() }

    override fun onSuccessLoad(properties: UserAccessLevelProperties) =
            command("onSuccessLoad", AddToEndSingleStrategy::class.java) { it.onSuccessLoad(properties) }

    override fun onFailureLoad(error: LoadUserAccessLevelPropertiesView.Error) =
            command("onFailureLoad", SkipStrategy::class.java) { it.onFailureLoad(error) }
}
