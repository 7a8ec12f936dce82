/*
 * Creates a CreateLikesOrderInteractor for Koin from an ApiClient and an EntitiesUpdater taken
 * from the given scope.
 */
package normeto.plus.rebirth.di

import normeto.plus.EntitiesUpdater
import normeto.plus.backendWrapper.ApiClient
import normeto.plus.interactors.CreateLikesOrderInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CreateLikesOrderInteractorFactory : (Scope, DefinitionParameters) -> CreateLikesOrderInteractor {
    /**
     * Arguments are passed by position, so the get calls must stay in the constructor's parameter
     * order; definition parameters are not read.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CreateLikesOrderInteractor = CreateLikesOrderInteractor(
        scope.get<ApiClient>(),
        scope.get<EntitiesUpdater>()
    )
}
