/*
 * Koin factory for LikeTasksViewModel that resolves six collaborators from the requesting scope
 * and passes them to the constructor in a fixed positional order.
 */
package normeto.plus.rebirth.di

import normeto.plus.fragments.likeTasks.LikeTasksViewModel
import normeto.plus.interactors.ConfirmLikeTaskInteractor
import normeto.plus.interactors.GetLikeTaskInteractor
import normeto.plus.messages.UserMessagesBus
import normeto.plus.repositories.ResourcesRepository
import normeto.plus.services.foreground.ForegroundServiceConnector
import normeto.plus.storage.AppStorage
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LikeTasksViewModelDefinition : (Scope, DefinitionParameters) -> LikeTasksViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LikeTasksViewModel {
        // Each get call resolves from the scope given to invoke, so all six types must be
        // registered where that scope can reach them; a missing one throws before the view model
        // is built.
        val getLikeTaskInteractor = scope.get<GetLikeTaskInteractor>()
        val confirmLikeTaskInteractor = scope.get<ConfirmLikeTaskInteractor>()
        val userMessagesBus = scope.get<UserMessagesBus>()
        val foregroundServiceConnector = scope.get<ForegroundServiceConnector>()
        val resourcesRepository = scope.get<ResourcesRepository>()
        val appStorage = scope.get<AppStorage>()

        // Arguments are positional and must match the constructor's parameter order.
        return LikeTasksViewModel(
            getLikeTaskInteractor,
            confirmLikeTaskInteractor,
            userMessagesBus,
            foregroundServiceConnector,
            resourcesRepository,
            appStorage
        )
    }
}
