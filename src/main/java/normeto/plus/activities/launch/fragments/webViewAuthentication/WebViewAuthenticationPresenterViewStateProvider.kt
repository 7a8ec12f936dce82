/*
 * Supplies the view state for WebViewAuthenticationPresenter; each getViewState call returns a new
 * WebViewAuthenticationView$$State instance.
 */
package normeto.plus.activities.launch.fragments.webViewAuthentication

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `WebViewAuthenticationPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `WebViewAuthenticationView$$State`()
}
