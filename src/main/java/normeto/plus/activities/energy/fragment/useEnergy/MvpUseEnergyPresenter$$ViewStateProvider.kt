package normeto.plus.activities.energy.fragment.useEnergy

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

/**
 * Gives each presenter a fresh command-recording state to serve as its viewState.
 */
open class `MvpUseEnergyPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `MvpUseEnergyView$$State`()
}
