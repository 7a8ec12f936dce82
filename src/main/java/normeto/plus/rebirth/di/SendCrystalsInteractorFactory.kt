/*
 * Creates a SendCrystalsInteractor for Koin from the scope's ApiClient and EntitiesUpdater,
 * ignoring the definition parameters.
 */
package normeto.plus.rebirth.di

import normeto.plus.EntitiesUpdater
import normeto.plus.backendWrapper.ApiClient
import normeto.plus.interactors.SendCrystalsInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SendCrystalsInteractorFactory : (Scope, DefinitionParameters) -> SendCrystalsInteractor {
    /**
     * The get calls run in the constructor's argument order, with ApiClient first.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SendCrystalsInteractor = SendCrystalsInteractor(
        scope.get<ApiClient>(),
        scope.get<EntitiesUpdater>()
    )
}
