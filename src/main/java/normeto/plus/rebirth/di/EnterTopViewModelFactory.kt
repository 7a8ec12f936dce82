/*
 * Creates an EnterTopViewModel for Koin from a TopInteractor, a UserMessagesBus and a
 * UserMessagesManager found in the given scope.
 */
package normeto.plus.rebirth.di

import normeto.plus.activities.main.fragments.top.dialog.buyPlaceInTop.EnterTopViewModel
import normeto.plus.interactors.TopInteractor
import normeto.plus.messages.UserMessagesBus
import normeto.plus.messages.UserMessagesManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EnterTopViewModelFactory : (Scope, DefinitionParameters) -> EnterTopViewModel {
    /**
     * Definition parameters are not read, and a type with no definition in the scope makes Koin's
     * lookup fail.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EnterTopViewModel = EnterTopViewModel(
        scope.get<TopInteractor>(),
        scope.get<UserMessagesBus>(),
        scope.get<UserMessagesManager>()
    )
}
