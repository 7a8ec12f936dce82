/*
 * Runs an authentication transaction for the login screen and turns its outcome into calls on the
 * view. When the transaction succeeds, it fetches localized messages on the IO dispatcher and
 * rebuilds the Koin "user_scope" from those strings, the cached user points and the API client. It
 * then starts the ping interactor, syncs cookies and reports success. Error outcomes are mapped to
 * AuthenticationView.Error values, with the details read from the AUTHENTICATION_ERROR and
 * LOAD_CONSTANTS_ERROR constants rather than from the callback argument. The presenter holds one
 * task and one coroutine job, and every path that starts, stops or destroys the presenter clears
 * both through stop().
 */
package normeto.plus.activities.launch.fragments.authentication.mvp

import com.arellomobile.mvp.InjectViewState
import com.prinevo.neutrinosdk.clients.result.AuthenticationResult
import com.prinevo.neutrinosdk.server.workers.common.getClientAppProperties.GetClientAppPropertiesResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import normeto.plus.activities.launch.fragments.authentication.mvp.authenticationTransaction.AuthenticationTransactionResult
import normeto.plus.activities.launch.fragments.authentication.mvp.authenticationTransaction.AuthenticationTransactionTask
import normeto.plus.application.App
import normeto.plus.backendWrapper.ApiClient
import normeto.plus.backendWrapper.ApiStatus
import normeto.plus.backendWrapper.Client
import normeto.plus.backendWrapper.asApiResult
import normeto.plus.coroutines.MainCoroutineScope
import normeto.plus.coroutines.implementation
import normeto.plus.interactors.PingInteractor
import normeto.plus.model.LocalizedStrings
import normeto.plus.model.UserBalance
import normeto.plus.mvp.CustomMvpPresenter
import normeto.plus.rebirth.di.UserScope
import normeto.plus.rebirth.di.userModule
import normeto.plus.storage.MemoryCache
import org.koin.core.component.KoinComponent
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.TypeQualifier
import utils.cookie.WebkitCookieManagerProxy

@InjectViewState
class AuthenticationPresenter : CustomMvpPresenter<AuthenticationView>(), MainCoroutineScope by implementation(TAG), KoinComponent {
    /**
     * TAG also names the coroutine scope created by implementation(TAG) in the class header.
     */
    companion object {
        val TAG = "AuthenticationPresenter"

        // Uses java.util.Base64 when it is available, otherwise falls back to android.util.Base64.
        fun base64UrlDecode(source: String): ByteArray = try {
            Class.forName("java.util.Base64").run {
                getMethod("getUrlDecoder").invoke(null).run {
                    javaClass.getMethod("decode", String::class.java).invoke(this, source) as ByteArray
                }
            }
        } catch (t: Throwable) {
            Class.forName("android.util.Base64").run {
                getMethod("decode", String::class.java, Int::class.java).invoke(null, source, getDeclaredField("URL_SAFE").get(null)) as ByteArray
            }
        }
    }

    /**
     * At most one task and one follow-up job exist at a time, and stop() resets both to null.
     */
    private var task: AuthenticationTransactionTask? = null
    private var taskJob: Job? = null

    fun startAuthentication() {
        // Stopping first means a repeated start replaces the earlier transaction and its pending
        // job instead of running alongside them.
        this.stop()

        viewState.onAuthenticationTaskStarted()
        task = AuthenticationTransactionTask()
        // The callback passes only the outcome constant, so the error handlers read the result
        // details from that constant's properties.
        task!!.start {
            when (it) {
                AuthenticationTransactionResult.OK -> this.onOkResult()
                AuthenticationTransactionResult.AUTHENTICATION_ERROR -> this.onAuthenticationErrorResult()
                AuthenticationTransactionResult.LOAD_CONSTANTS_ERROR -> this.onLoadConstantsErrorResult()
                AuthenticationTransactionResult.SMT_WENT_WRONG -> this.onSomethingWentWrong()
            }
        }
    }

    fun stopAuthentication() {
        this.stop()
        viewState.onAuthenticationTaskStopped()
    }

    /**
     * Cancelling here stops a running follow-up coroutine from touching the view or the Koin scope
     * after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()

        stop()
    }

    /**
     * Because both fields are nulled after use, calling stop() again with nothing running does
     * nothing.
     */
    private fun stop() {
        taskJob?.cancel()
        taskJob = null

        task?.stop()
        task = null
    }

    private fun onOkResult() {
        // The job is stored so that stop() can cancel it, and only the messages request runs on
        // the IO dispatcher.
        taskJob = launch {
            try {
                val client = ApiClient(App.instance)
                val clientLocalizedMessages = withContext(Dispatchers.IO) {
                    client.getClientLocalizedMessagesByCurrentLanguage().asApiResult()
                }

                // A failed messages request ends the flow with the generic error, and no scope is
                // created in that case.
                when (val localizedMessagesApiStatus = clientLocalizedMessages.status) {
                    is ApiStatus.Failure -> onSomethingWentWrong()
                    is ApiStatus.Success -> {
                        try {
                            // Any earlier user scope is closed and its ping interrupted before a
                            // scope with the same id is created again. Koin rejects creating a
                            // scope id that already exists. Teardown errors are ignored so that
                            // login can continue.
                            Client.getKoin().getScopeOrNull("user_scope")?.let {
                                it.get<PingInteractor>().interrupt()
                                it.close()
                            }
                        } catch (t: Throwable) {
                        }

                        val localizedStrings: LocalizedStrings = LocalizedStrings.of(localizedMessagesApiStatus.data)

                        // MemoryCache.userPoints must already be set at this point; if it is null,
                        // the resulting exception reaches the outer catch and is reported as the
                        // generic error.
                        loadKoinModules(
                                userModule(
                                        client,
                                        localizedStrings,
                                        UserBalance(
                                                MemoryCache.userPoints!!.likePoints,
                                                MemoryCache.userPoints!!.energyAsInt,
                                                MemoryCache.userPoints!!.isConverted
                                        )
                                )
                        )

                        // The scope is created after the module is loaded, so PingInteractor is
                        // resolved from the new definitions.
                        getKoin().createScope("user_scope", TypeQualifier(UserScope::class))
                        getKoin().getScope("user_scope").get<PingInteractor>().ping()

                        WebkitCookieManagerProxy
                                .getInstance()
                                .sync()

                        viewState.onAuthenticated()
                    }
                }
            } catch (throwable: Throwable) {
                // Any exception thrown anywhere in the chain above ends in the generic error.
                this@AuthenticationPresenter.onSomethingWentWrong()
            }
        }
    }

    private fun onAuthenticationErrorResult() {
        // When the constant carries no result, the generic error with a fresh
        // IllegalStateException is shown.
        val authenticationResult: AuthenticationResult? = AuthenticationTransactionResult.AUTHENTICATION_ERROR.authenticationResult

        if (authenticationResult == null)
            viewState.onAuthenticationError(AuthenticationView.Error.SMT_WENT_WRONG.setThrowable(IllegalStateException()))
        else when (authenticationResult) {
            AuthenticationResult.OK, AuthenticationResult.WRONG_LOGIN_DATA -> {
                viewState.onAuthenticationError(AuthenticationView.Error.PARSE_ERROR.setThrowable(AuthenticationTransactionResult.AUTHENTICATION_ERROR.authenticationResult!!.throwable))
            }

            AuthenticationResult.PARSE_EXCEPTION -> {
                viewState.onAuthenticationError(AuthenticationView.Error.PARSE_ERROR.setThrowable(AuthenticationTransactionResult.AUTHENTICATION_ERROR.authenticationResult!!.throwable))
            }

            AuthenticationResult.IO_EXCEPTION -> {
                viewState.onAuthenticationError(AuthenticationView.Error.CONNECTION_ERROR.setThrowable(AuthenticationTransactionResult.AUTHENTICATION_ERROR.authenticationResult!!.throwable))
            }

            AuthenticationResult.BACKEND_EXCEPTION -> {
                viewState.onAuthenticationError(AuthenticationView.Error.SERVER_ERROR.setThrowable(AuthenticationTransactionResult.AUTHENTICATION_ERROR.authenticationResult!!.throwable))
            }

            AuthenticationResult.OLD_APP_VERSION -> {
                viewState.onAuthenticationError(AuthenticationView.Error.OLD_APP_VERSION_ERROR)
            }

            AuthenticationResult.INVALID_DEVICE_ID -> {
                viewState.onAuthenticationError(AuthenticationView.Error.INVALID_DEVICE_ID_ERROR)
            }

            AuthenticationResult.NOT_AUTHENTICATED -> {
                viewState.onAuthenticationError(AuthenticationView.Error.NOT_AUTHENTICATED_ERROR)
            }

            // Site cookies are cleared before the error is shown, so a retry starts without them.
            AuthenticationResult.UNEXPECTED_SITE_ERROR -> {
                WebkitCookieManagerProxy.getInstance().clearAll()
                viewState.onAuthenticationError(AuthenticationView.Error.UNEXPECTED_SITE_ERROR)
            }

            AuthenticationResult.OTHER_ERROR_WITH_DIALOG -> {
                // The server-supplied dialog is shown when one is present; otherwise the generic
                // error is shown.
                val errorDialog = authenticationResult.errorDialog

                if (errorDialog != null)
                    viewState.onErrorDialog(errorDialog)
                else
                    viewState.onAuthenticationError(AuthenticationView.Error.SMT_WENT_WRONG.setThrowable(IllegalStateException()))
            }
        }
    }

    private fun onLoadConstantsErrorResult() {
        // Only the IO_EXCEPTION and BACKEND_EXCEPTION cases return early with a specific error. A
        // null result, or any case not listed, falls through to the generic error at the end.
        val loadConstantsResult: GetClientAppPropertiesResult? = AuthenticationTransactionResult.LOAD_CONSTANTS_ERROR.loadConstantsResult

        if (loadConstantsResult != null) when (loadConstantsResult) {
            GetClientAppPropertiesResult.OK -> {
                viewState.onAuthenticationError(AuthenticationView.Error.SMT_WENT_WRONG.setThrowable(IllegalStateException()))
                viewState.onAuthenticationError(AuthenticationView.Error.CONNECTION_ERROR.setThrowable(AuthenticationTransactionResult.LOAD_CONSTANTS_ERROR.loadConstantsResult!!.throwable))
                return
            }

            GetClientAppPropertiesResult.IO_EXCEPTION -> {
                viewState.onAuthenticationError(AuthenticationView.Error.CONNECTION_ERROR.setThrowable(AuthenticationTransactionResult.LOAD_CONSTANTS_ERROR.loadConstantsResult!!.throwable))
                return
            }

            GetClientAppPropertiesResult.BACKEND_EXCEPTION -> {
                viewState.onAuthenticationError(AuthenticationView.Error.SERVER_ERROR.setThrowable(AuthenticationTransactionResult.LOAD_CONSTANTS_ERROR.loadConstantsResult!!.throwable))
                return
            }
        }

        viewState.onAuthenticationError(AuthenticationView.Error.SMT_WENT_WRONG.setThrowable(IllegalStateException()))
    }

    /**
     * Each use of this method creates a new IllegalStateException, so the view never receives a
     * shared throwable.
     */
    private fun onSomethingWentWrong() {
        viewState.onAuthenticationError(AuthenticationView.Error.SMT_WENT_WRONG.setThrowable(IllegalStateException()))
    }
}
