package normeto.plus.activities.launch.fragments.authentication.mvp.authenticationTransaction

import com.prinevo.neutrinosdk.clients.result.AuthenticationResult
import com.prinevo.neutrinosdk.server.workers.common.getClientAppProperties.GetClientAppPropertiesResult

/**
 * The outcome of [AuthenticationTransactionTask]; each constant keeps the result or throwable of
 * the step that gave it, read by the presenter after the callback.
 */
enum class AuthenticationTransactionResult {
    OK, AUTHENTICATION_ERROR, LOAD_CONSTANTS_ERROR, SMT_WENT_WRONG;

    var authenticationResult: AuthenticationResult? = null
        private set
    var loadConstantsResult: GetClientAppPropertiesResult? = null
        private set
    var throwable: Throwable? = null
        private set

    fun setAuthenticationResult(result: AuthenticationResult): AuthenticationTransactionResult {
        authenticationResult = result
        return this
    }

    fun setUpdateConstantsResult(result: GetClientAppPropertiesResult): AuthenticationTransactionResult {
        loadConstantsResult = result
        return this
    }

    fun setThrowable(throwable: Throwable): AuthenticationTransactionResult {
        this.throwable = throwable
        return this
    }
}
