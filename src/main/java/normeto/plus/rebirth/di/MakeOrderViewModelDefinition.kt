/*
 * Koin factory for MakeOrderViewModel that resolves the likes-order interactor, the message bus
 * and the message manager from the requesting scope and passes them positionally.
 */
package normeto.plus.rebirth.di

import normeto.plus.dialogs.makeOrderDialog.MakeOrderViewModel
import normeto.plus.interactors.CreateLikesOrderInteractor
import normeto.plus.messages.UserMessagesBus
import normeto.plus.messages.UserMessagesManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MakeOrderViewModelDefinition : (Scope, DefinitionParameters) -> MakeOrderViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MakeOrderViewModel {
        val createLikesOrderInteractor = scope.get<CreateLikesOrderInteractor>()
        val messagesBus = scope.get<UserMessagesBus>()
        val messagesManager = scope.get<UserMessagesManager>()
        // UserMessagesBus and UserMessagesManager are separate dependencies, so both need their
        // own registrations.
        return MakeOrderViewModel(
            createLikesOrderInteractor,
            messagesBus,
            messagesManager
        )
    }
}
