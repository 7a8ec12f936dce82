/*
 * Creates a ConfirmLikeTaskInteractor for Koin from an ApiClient and an EntitiesUpdater resolved
 * in the given scope.
 */
package normeto.plus.rebirth.di

import normeto.plus.EntitiesUpdater
import normeto.plus.backendWrapper.ApiClient
import normeto.plus.interactors.ConfirmLikeTaskInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ConfirmLikeTaskInteractorFactory : (Scope, DefinitionParameters) -> ConfirmLikeTaskInteractor {
    /**
     * Definition parameters are never read, and both dependencies are looked up from the scope
     * again on every call.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ConfirmLikeTaskInteractor = ConfirmLikeTaskInteractor(
        scope.get<ApiClient>(),
        scope.get<EntitiesUpdater>()
    )
}
