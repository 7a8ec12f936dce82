/*
 * Creates a GetLikeTaskInteractor for Koin, resolving its ApiClient and EntitiesUpdater from the
 * given scope each time it is invoked.
 */
package normeto.plus.rebirth.di

import normeto.plus.EntitiesUpdater
import normeto.plus.backendWrapper.ApiClient
import normeto.plus.interactors.GetLikeTaskInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetLikeTaskInteractorFactory : (Scope, DefinitionParameters) -> GetLikeTaskInteractor {
    /**
     * Definition parameters are not read.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetLikeTaskInteractor = GetLikeTaskInteractor(
        scope.get<ApiClient>(),
        scope.get<EntitiesUpdater>()
    )
}
