/*
 * Registers, in a Koin module, the objects that live for one user session: every definition sits
 * inside a scope keyed by the UserScope type, so it resolves only from a scope opened with that
 * qualifier. Scoped entries are built once per scope on first request, and the ones marked with
 * onClose are closed when the scope closes. Factory entries are rebuilt on every request, and view
 * models use Koin's Android view-model definition. Dependencies are looked up by type through
 * get(), so the order of declarations does not matter.
 */
package normeto.plus.rebirth.di

import normeto.plus.activities.crystals.fragments.moreCrystals.transferCrystals.SendCrystalsViewModel
import normeto.plus.activities.interactors.SearchDeceiversInteractor
import normeto.plus.activities.interactors.SearchDeceiversInteractorImpl
import normeto.plus.activities.interactors.SearchDeceiversTimeoutInteractor
import normeto.plus.activities.interactors.SearchDeceiversTimeoutInteractorImpl
import normeto.plus.activities.main.fragments.top.TopViewModel
import normeto.plus.activities.main.fragments.top.dialog.buyPlaceInTop.EnterTopViewModel
import normeto.plus.backendWrapper.ApiClient
import normeto.plus.dialogs.makeOrderDialog.MakeOrderViewModel
import normeto.plus.fragments.likeTasks.LikeTasksViewModel
import normeto.plus.interactors.ConfirmLikeTaskInteractor
import normeto.plus.interactors.CreateLikesOrderInteractor
import normeto.plus.interactors.GetLikeTaskInteractor
import normeto.plus.interactors.PingInteractor
import normeto.plus.interactors.SendCrystalsInteractor
import normeto.plus.interactors.TopInteractor
import normeto.plus.model.LocalizedStrings
import normeto.plus.model.UserBalance
import normeto.plus.storage.AppStorage
import normeto.plus.EntitiesUpdater
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.TypeQualifier
import org.koin.dsl.module
import org.koin.dsl.onClose

/**
 * The three arguments are captured by the lambdas rather than looked up in Koin, so every
 * definition built from this module is tied to these exact instances.
 */
fun userModule(
    api: ApiClient,
    userBalance: UserBalance,
    localizedStrings: LocalizedStrings
) = module {
    scope(TypeQualifier(UserScope::class)) {
        // Wraps the passed-in client together with the balance into a scope-local ApiClient, and
        // later get() calls for ApiClient in this scope receive this wrapper.
        scoped { ApiClient(api, userBalance)  }
        scoped {
            AppStorage(
                localizedStrings,
                userBalance,
                get(),
                get()
            )
        }

        // The onClose callback receives a nullable instance, so the safe call skips close when no
        // instance is handed over.
        scoped {
            EntitiesUpdater(
                api = get(),
                deceiversTimeoutUpdater = get()
            )
        } onClose { it?.close() }

        scoped {
            PingInteractor(
                client = get()
            )
        } onClose { it?.close() }

        // Bound to the interface type, so consumers must ask for SearchDeceiversTimeoutInteractor,
        // and a request for the Impl class itself would find no definition.
        scoped<SearchDeceiversTimeoutInteractor> {
            SearchDeceiversTimeoutInteractorImpl(
                apiClient = get(),
                userBalance = get()
            )
        } onClose { it?.close() }

        scoped<SearchDeceiversInteractor> {
            SearchDeceiversInteractorImpl(
                apiClient = get(),
                crystalsBalance = get(),
                timeoutUpdater = get(),
                userBalance = get()
            )
        } onClose { it?.close() }

        scoped {
            TopInteractor(get())
        } onClose { it?.close() }

        // Each consumer gets a new instance, and with no onClose the scope never closes these.
        factory { CreateLikesOrderInteractor(get()) }
        factory { GetLikeTaskInteractor(get()) }
        factory { ConfirmLikeTaskInteractor(get()) }
        factory { SendCrystalsInteractor(get()) }

        // These view models are declared inside the user scope, so they can be obtained only where
        // that scope is available.
        viewModel {
            EnterTopViewModel(
                buyPlaceInTopInteractor = get(),
                pingInteractor = get(),
                searchDeceiversInteractor = get()
            )
        }

        viewModel { SendCrystalsViewModel(get(), get()) }
        viewModel {
            LikeTasksViewModel(
                confirmLikeTaskInteractor = get(),
                crystalsBalance = get(),
                getLikeTaskInteractor = get(),
                localizedStrings = get(),
                postUrlBlacklist = get()
            )
        }

        viewModel {
            MakeOrderViewModel(
                likeTaskInteractor = get(),
                entitiesUpdater = get(),
                localizedStrings = get(),
                userBalance = get()
            )
        }

        viewModel {
            TopViewModel(
                api = get(),
                client = get(),
                searchDeceiversInteractor = get(),
                userBalance = get()
            )
        }
    }
}
