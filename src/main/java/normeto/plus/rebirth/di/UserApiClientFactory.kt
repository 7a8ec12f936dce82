/*
 * Koin factory that holds one ApiClient, so every resolution through it returns that same instance
 * whatever scope or parameters are passed.
 */
package normeto.plus.rebirth.di

import normeto.plus.backendWrapper.ApiClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class UserApiClientFactory(private val api: ApiClient) : (Scope, DefinitionParameters) -> ApiClient {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ApiClient = api
}
