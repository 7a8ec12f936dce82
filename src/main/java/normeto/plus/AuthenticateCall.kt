/*
 * Performs a login through Client on each invoke and returns the resulting AuthenticationResult
 * unchanged.
 */
package normeto.plus

import com.prinevo.neutrinosdk.clients.result.AuthenticationResult

import normeto.plus.backendWrapper.Client

internal object AuthenticateCall : () -> AuthenticationResult {
    override fun invoke(): AuthenticationResult {
        return Client.login()
    }
}
