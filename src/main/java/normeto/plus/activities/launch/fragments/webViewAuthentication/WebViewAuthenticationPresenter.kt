/*
 * Drives a web-view login: once the first view attaches, it routes engine events to the view,
 * checks the app version, loads client app properties from the server, configures the engine from
 * them and opens the start page. Loading runs in a coroutine that suspends on a callback-based Rx
 * request. Its stored continuation is cancelled on failure, which skips the rest of the setup. A
 * flag keyed by LOAD_NEED_CLIENT_APP_PROPERTIES_FLAG_KEY marks a load in flight. The reset button
 * reruns the whole sequence.
 */
package normeto.plus.activities.launch.fragments.webViewAuthentication

import com.arellomobile.mvp.InjectViewState
import com.prinevo.neutrinosdk.clients.data.AppPropertiesLoadStrategy
import com.prinevo.neutrinosdk.server.workers.common.getClientAppProperties.GetClientAppPropertiesResult
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import normeto.plus.RxClient
import normeto.plus.coroutines.MainCoroutineScope
import normeto.plus.coroutines.implementation
import normeto.plus.interactors.CheckAppVersionInteractor
import normeto.plus.mvp.RxMvpPresenter
import normeto.plus.storage.ClientAppProperties

@InjectViewState
class WebViewAuthenticationPresenter(
        val engine: WebViewEngine,
        val checkAppVersionInteractor: CheckAppVersionInteractor

) : RxMvpPresenter<WebViewAuthenticationView>(),
        MainCoroutineScope by implementation(TAG) {

    companion object {
        /**
         * Also passed to implementation(TAG) for the coroutine scope delegate.
         */
        const val TAG = "WebViewPresenter_tag"
        private const val LOAD_NEED_CLIENT_APP_PROPERTIES_FLAG_KEY = "load_need_client_app_properties"
        /**
         * The counter starts at 1, so clicks 1 and 2 can be refused and click 3 always completes.
         */
        private const val MAX_CLICK_END_AUTH_COUNTER = 3
    }

    /**
     * Last progress reported by the engine callback; onClickEndAuthButton compares it against 90.
     */
    private var pageProgress: Int = 0
    private var clickEndAuthCounter = 1
    /**
     * Set only when a load actually starts; the Rx callbacks cancel it on failure.
     */
    private var loadPropertiesContinuation: CancellableContinuation<Unit>? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The callback is registered once per presenter, so progress, URL and finish events reach
        // the view state across every later restart too.
        engine.setCallback(object : WebViewEngine.Callback {
            override fun onFinish() {
                viewState.setStatus(WebViewAuthenticationView.AuthenticationStatus.ON_AUTHENTICATED)
            }

            override fun onUrlChanged(url: String) {
                viewState.setURL(url)
            }

            override fun onProgressChanged(progress: Int) {
                pageProgress = progress
                viewState.setProgress(progress)
            }
        })
        startAuthentication()
    }

    private fun startAuthentication() {
        engine.syncCookie()
        launch {
            viewState.setState(WebViewAuthenticationView.AuthenticationState.MESSAGE)
            viewState.setStatus(WebViewAuthenticationView.AuthenticationStatus.CHECK_APP_VERSION)
            // Keeps the CHECK_APP_VERSION status on screen for one second before the check runs.
            delay(TimeUnit.SECONDS.toMillis(1))
            checkAppVersionInteractor.check(CheckAppVersionInteractor.CheckStrategy.ALL)
            // Suspends until the properties load. If the continuation is cancelled, this coroutine
            // ends here and the engine is left unconfigured.
            loadNeedClientAppPropertiesSuspended()
            ClientAppProperties.run {
                val authConstants = webViewAuthenticationLinks
                val cookie = webViewAuthenticationCookies
                engine.setLinks(WebViewEngine.Links(authConstants.START_URL, authConstants.FINISH_URL))
                engine.setUserAgent(webViewUserAgent)
                engine.setCookie(cookie)
            }
            engine.loadStartPage()
            viewState.showEndAuthButton()
            viewState.showResetAuthButton()
            viewState.setState(WebViewAuthenticationView.AuthenticationState.WEB_VIEW)
        }
    }

    /**
     * If a load is already in flight, the new caller is cancelled rather than made to wait, so a
     * second startAuthentication stops here while the first one continues. An exception thrown
     * while starting the request resumes the coroutine with that exception.
     */
    internal suspend fun loadNeedClientAppPropertiesSuspended() = suspendCancellableCoroutine<Unit> { continuation ->
        if (getFlag(LOAD_NEED_CLIENT_APP_PROPERTIES_FLAG_KEY)) {
            continuation.cancel()
            return@suspendCancellableCoroutine
        }
        loadPropertiesContinuation = continuation
        try {
            loadNeedClientAppProperties {
                continuation.resume(Unit)
            }
        } catch (throwable: Throwable) {
            continuation.resumeWithException(throwable)
        }
    }


    private fun loadNeedClientAppProperties(successCallback: () -> Unit) {
        if (getFlag(LOAD_NEED_CLIENT_APP_PROPERTIES_FLAG_KEY)) {
            return
        }
        // Set before any view change so a repeated call returns at the guard above; every Rx
        // callback clears it again.
        enableFlag(LOAD_NEED_CLIENT_APP_PROPERTIES_FLAG_KEY)

        viewState.setProgress(0)
        viewState.setURL("https://app.example")
        viewState.hideResetAuthButton()
        viewState.hideEndAuthButton()
        viewState.setState(WebViewAuthenticationView.AuthenticationState.MESSAGE)
        viewState.setStatus(WebViewAuthenticationView.AuthenticationStatus.LOAD_CONSTANTS)

        val loadConstantsFromServerSubscription = RxClient
                .loadClientAppPropertiesAsync(AppPropertiesLoadStrategy.STRICT, "web_view_authentication")
                .subscribe({
                    disableFlag(LOAD_NEED_CLIENT_APP_PROPERTIES_FLAG_KEY)
                    // A non-OK result cancels the suspended coroutine before the error is shown,
                    // so the engine setup that follows the load never runs.
                    if (it != GetClientAppPropertiesResult.OK) loadPropertiesContinuation?.cancel()
                    when (it!!) {
                        GetClientAppPropertiesResult.OK -> successCallback()
                        GetClientAppPropertiesResult.IO_EXCEPTION -> {
                            viewState.showResetAuthButton()
                            viewState.setState(WebViewAuthenticationView.AuthenticationState.MESSAGE)
                            viewState.setAuthenticationError(WebViewAuthenticationView.AuthenticationError.LOAD_CONSTANTS_IO_EXCEPTION)
                        }
                        GetClientAppPropertiesResult.BACKEND_EXCEPTION -> {
                            viewState.showResetAuthButton()
                            viewState.setState(WebViewAuthenticationView.AuthenticationState.MESSAGE)
                            viewState.setAuthenticationError(WebViewAuthenticationView.AuthenticationError.LOAD_CONSTANTS_BACKEND_EXCEPTION)
                        }
                        else -> throw UnsupportedOperationException()
                    }
                }, {
                    disableFlag(LOAD_NEED_CLIENT_APP_PROPERTIES_FLAG_KEY)
                    loadPropertiesContinuation?.cancel()
                    viewState.showResetAuthButton()
                    viewState.setState(WebViewAuthenticationView.AuthenticationState.MESSAGE)
                    viewState.setAuthenticationError(WebViewAuthenticationView.AuthenticationError.LOAD_CONSTANTS_SMT_WENT_WRONG)
                })
        attachSubscription(LOAD_NEED_CLIENT_APP_PROPERTIES_FLAG_KEY, true, loadConstantsFromServerSubscription)
    }

    /**
     * Trace with progress 50: click 1 moves the counter to 2 and is refused, click 2 moves it to 3
     * and is refused, and click 3 skips the check and authenticates. The counter is never reset,
     * not even by onClickResetAuthButton.
     */
    fun onClickEndAuthButton() {
        // The first clicks are refused while the page is still loading
        if (clickEndAuthCounter < MAX_CLICK_END_AUTH_COUNTER) {
            clickEndAuthCounter++
            if (pageProgress < 90) {
                viewState.onPageNotLoadedYet()
                return
            }
        }
        engine.syncCookie()
        viewState.onAuthenticated()
    }


    fun onClickResetAuthButton(fullReset: Boolean) {
        if (fullReset) {
            // The reset happens before the flow restarts, so startAuthentication syncs and
            // configures a cleared engine.
            engine.resetAll()
        }
        startAuthentication()
    }

    fun onBackPressed() {
        engine.syncCookie()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelJobs()
    }

}
