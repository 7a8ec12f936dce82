/*
 * Creates a TopInteractor for Koin from four scope dependencies: the ApiClient, the
 * EntitiesUpdater, the ForegroundServiceConnector and the UserMessagesManager.
 */
package normeto.plus.rebirth.di

import normeto.plus.EntitiesUpdater
import normeto.plus.backendWrapper.ApiClient
import normeto.plus.interactors.TopInteractor
import normeto.plus.messages.UserMessagesManager
import normeto.plus.services.foreground.ForegroundServiceConnector
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TopInteractorFactory : (Scope, DefinitionParameters) -> TopInteractor {
    /**
     * Definition parameters are not read, and the get calls follow the constructor's argument
     * order.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TopInteractor = TopInteractor(
        scope.get<ApiClient>(),
        scope.get<EntitiesUpdater>(),
        scope.get<ForegroundServiceConnector>(),
        scope.get<UserMessagesManager>()
    )
}
