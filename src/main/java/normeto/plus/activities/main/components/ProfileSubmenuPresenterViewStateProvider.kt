package normeto.plus.activities.main.components

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

// Moxy locates this provider by its class name
open class `ProfileSubmenuPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Returns a new view state on each call, so no commands are shared between calls.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ProfileSubmenuView$$State`()
    }
}
