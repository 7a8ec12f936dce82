package normeto.plus.activities.launch.fragments.authentication.mvp

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.ErrorDialog
import normeto.plus.mvp.views.CommandsViewState

/**
 * The sign-in against the backend as the launch screen shows it: the task's start and stop, and
 * its one outcome (authenticated, an error, or the backend's dialog), delivered once.
 */
interface AuthenticationView : MvpView {

    /**
     * The error kinds; the presenter attaches the cause where it has one.
     */
    enum class Error {
        PARSE_ERROR, SERVER_ERROR, CONNECTION_ERROR, SMT_WENT_WRONG, OLD_APP_VERSION_ERROR,
        INVALID_DEVICE_ID_ERROR, NOT_AUTHENTICATED_ERROR, UNEXPECTED_SITE_ERROR;

        var throwable: Throwable? = null
            private set

        fun setThrowable(throwable: Throwable?): Error {
            this.throwable = throwable
            return this
        }
    }

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onAuthenticationTaskStarted()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onAuthenticationTaskStopped()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onAuthenticated()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onAuthenticationError(error: Error)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onErrorDialog(dialog: ErrorDialog)
}

class `AuthenticationView$$State` : CommandsViewState<AuthenticationView>(), AuthenticationView {
    override fun onAuthenticationTaskStarted() =
            command("onAuthenticationTaskStarted", AddToEndSingleStrategy::class.java) { it.onAuthenticationTaskStarted() }

    override fun onAuthenticationTaskStopped() =
            command("onAuthenticationTaskStopped", AddToEndSingleStrategy::class.java) { it.onAuthenticationTaskStopped() }

    override fun onAuthenticated() =
            command("onAuthenticated", OneExecutionStateStrategy::class.java) { it.onAuthenticated() }

    override fun onAuthenticationError(error: AuthenticationView.Error) =
            command("onAuthenticationError", OneExecutionStateStrategy::class.java) { it.onAuthenticationError(error) }

    override fun onErrorDialog(dialog: ErrorDialog) =
            command("onErrorDialog", OneExecutionStateStrategy::class.java) { it.onErrorDialog(dialog) }
}
