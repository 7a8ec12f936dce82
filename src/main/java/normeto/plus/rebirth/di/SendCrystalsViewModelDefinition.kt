/*
 * Koin factory for SendCrystalsViewModel that resolves the crystals-sending interactor, the
 * message bus and the message manager from the requesting scope.
 */
package normeto.plus.rebirth.di

import normeto.plus.activities.crystals.fragments.moreCrystals.transferCrystals.SendCrystalsViewModel
import normeto.plus.interactors.SendCrystalsInteractor
import normeto.plus.messages.UserMessagesBus
import normeto.plus.messages.UserMessagesManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SendCrystalsViewModelDefinition : (Scope, DefinitionParameters) -> SendCrystalsViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SendCrystalsViewModel {
        val sendCrystalsInteractor = scope.get<SendCrystalsInteractor>()
        val messagesBus = scope.get<UserMessagesBus>()
        val messagesManager = scope.get<UserMessagesManager>()

        // The three dependencies are passed positionally, so their order must follow the
        // SendCrystalsViewModel constructor; any missing registration makes one of the get calls
        // above throw first.
        return SendCrystalsViewModel(
            sendCrystalsInteractor,
            messagesBus,
            messagesManager
        )
    }
}
