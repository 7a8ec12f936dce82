package normeto.plus.rebirth.di

import normeto.plus.EntitiesUpdater
import normeto.plus.activities.interactors.SearchDeceiversInteractor
import normeto.plus.activities.interactors.SearchDeceiversTimeoutInteractor
import normeto.plus.backendWrapper.ApiClient
import normeto.plus.interactors.PingInteractor
import normeto.plus.interactors.TopInteractor
import normeto.plus.model.LocalizedStrings
import normeto.plus.model.UserBalance
import normeto.plus.storage.AppStorage
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.TypeQualifier
import org.koin.dsl.onClose

/**
 * The definitions of one signed-in user, in scopes qualified by [UserScope] (the screens open them
 * as "user_scope"): the client, the storage seeded with the balance and strings, the updater, the
 * interactors and the view models. Closing the scope interrupts or releases what runs.
 */
internal class UserModuleBindings(
        val api: ApiClient,
        val localizedStrings: LocalizedStrings,
        val userBalance: UserBalance
) : (Module) -> Unit {
    override fun invoke(module: Module): Unit = module.run {
        scope(TypeQualifier(UserScope::class)) {
            scoped(override = true, definition = UserApiClientFactory(api))
            scoped(override = true, definition = AppStorageDefinition(this@UserModuleBindings))
            scoped<EntitiesUpdater>(override = true, definition = EntitiesUpdaterDefinition) onClose EntitiesUpdaterInterrupter
            scoped<PingInteractor>(override = true, definition = PingInteractorDefinition) onClose PingInteractorInterrupter
            scoped<SearchDeceiversTimeoutInteractor>(override = true, definition = SearchDeceiversTimeoutInteractorDefinition) onClose SearchDeceiversTimeoutInteractorDestroyer
            scoped<SearchDeceiversInteractor>(override = true, definition = SearchDeceiversInteractorDefinition) onClose SearchDeceiversReleaser
            scoped<TopInteractor>(override = true, definition = TopInteractorFactory) onClose TopInteractorInterrupter

            factory(override = true, definition = CreateLikesOrderInteractorFactory)
            factory(override = true, definition = GetLikeTaskInteractorFactory)
            factory(override = true, definition = ConfirmLikeTaskInteractorFactory)
            factory(override = true, definition = SendCrystalsInteractorFactory)

            viewModel(override = true, definition = EnterTopViewModelFactory)
            viewModel(override = true, definition = SendCrystalsViewModelDefinition)
            viewModel(override = true, definition = LikeTasksViewModelDefinition)
            viewModel(override = true, definition = MakeOrderViewModelDefinition)
            viewModel(override = true, definition = TopViewModelDefinition)
        }
    }
}
