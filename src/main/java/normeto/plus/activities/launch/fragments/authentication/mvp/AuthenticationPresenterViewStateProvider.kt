package normeto.plus.activities.launch.fragments.authentication.mvp

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

// Moxy resolves this provider by its class name.
class `AuthenticationPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Returns the view-state class that Moxy attaches to AuthenticationPresenter.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `AuthenticationView$$State`()
    }

}
