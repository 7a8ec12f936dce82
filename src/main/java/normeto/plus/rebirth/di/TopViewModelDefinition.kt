/*
 * Koin factory for TopViewModel that resolves a TopInteractor and a UserMessagesBus from the
 * requesting scope and builds a new view model from them.
 */
package normeto.plus.rebirth.di

import normeto.plus.activities.main.fragments.top.TopViewModel
import normeto.plus.interactors.TopInteractor
import normeto.plus.messages.UserMessagesBus
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TopViewModelDefinition : (Scope, DefinitionParameters) -> TopViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TopViewModel {
        val topInteractor = scope.get<TopInteractor>()
        val messagesBus = scope.get<UserMessagesBus>()

        // Interactor first, bus second, matching the constructor's parameter order.
        return TopViewModel(
            topInteractor,
            messagesBus
        )
    }
}
