/*
 * Koin factory that resolves an ApiClient from the requesting scope and wraps it in a new
 * PingInteractor each time invoke runs; the parameters are ignored.
 */
package normeto.plus.rebirth.di

import normeto.plus.backendWrapper.ApiClient
import normeto.plus.interactors.PingInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PingInteractorDefinition : (Scope, DefinitionParameters) -> PingInteractor {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PingInteractor {
        val client = scope.get<ApiClient>()
        return PingInteractor(
            client
        )
    }
}
