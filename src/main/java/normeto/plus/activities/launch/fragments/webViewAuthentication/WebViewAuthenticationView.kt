package normeto.plus.activities.launch.fragments.webViewAuthentication

import androidx.annotation.StringRes
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import normeto.plus.mvp.views.CommandsViewState

/**
 * The site's login page in a WebView: the page or a message in its place, the toolbar's URL,
 * progress and the done/reset buttons. A view that attaches later gets the latest of each.
 */
interface WebViewAuthenticationView : MvpView {

    enum class AuthenticationState { DEFAULT, WEB_VIEW, MESSAGE }

    enum class AuthenticationStatus { LOAD_CONSTANTS, CHECK_APP_VERSION, ON_AUTHENTICATED }

    enum class AuthenticationError { LOAD_CONSTANTS_IO_EXCEPTION, LOAD_CONSTANTS_BACKEND_EXCEPTION, LOAD_CONSTANTS_SMT_WENT_WRONG }

    @StateStrategyType(SkipStrategy::class)
    fun onPageNotLoadedYet()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onAuthenticated()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setAuthenticationError(error: AuthenticationError)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setState(state: AuthenticationState)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setStatus(status: AuthenticationStatus)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setMessage(@StringRes messageResId: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showEndAuthButton()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showResetAuthButton()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideEndAuthButton()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideResetAuthButton()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setURL(url: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setProgress(progress: Int)
}

/** The show and hide commands of one button share a name, so only the latest of them is kept. */
class `WebViewAuthenticationView$$State` : CommandsViewState<WebViewAuthenticationView>(), WebViewAuthenticationView {
    private val single = AddToEndSingleStrategy::class.java

    override fun onPageNotLoadedYet() = command("onPageNotLoadedYet", SkipStrategy::class.java) { it.onPageNotLoadedYet() }
    override fun onAuthenticated() = command("onAuthenticated", OneExecutionStateStrategy::class.java) { it.onAuthenticated() }
    override fun setAuthenticationError(error: WebViewAuthenticationView.AuthenticationError) =
            command("setAuthenticationError", single) { it.setAuthenticationError(error) }
    override fun setState(state: WebViewAuthenticationView.AuthenticationState) = command("setState", single) { it.setState(state) }
    override fun setStatus(status: WebViewAuthenticationView.AuthenticationStatus) = command("setStatus", single) { it.setStatus(status) }
    override fun setMessage(messageResId: Int) = command("setMessage", single) { it.setMessage(messageResId) }
    override fun showEndAuthButton() = command("endAuthButton", single) { it.showEndAuthButton() }
    override fun showResetAuthButton() = command("resetAuthButton", single) { it.showResetAuthButton() }
    override fun hideEndAuthButton() = command("endAuthButton", single) { it.hideEndAuthButton() }
    override fun hideResetAuthButton() = command("resetAuthButton", single) { it.hideResetAuthButton() }
    override fun setURL(url: String) = command("setURL", single) { it.setURL(url) }
    override fun setProgress(progress: Int) = command("setProgress", single) { it.setProgress(progress) }
}
