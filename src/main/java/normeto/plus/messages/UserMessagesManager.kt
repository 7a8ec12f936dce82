package normeto.plus.messages

import normeto.plus.R
import normeto.plus.model.RichUserMessage
import normeto.plus.repositories.ResourcesRepository

/**
 * Tells the user that an action of a screen went through, on that screen's message scope.
 */
class UserMessagesManager(
    private val userMessagesBus: UserMessagesBus,
    private val resourcesRepository: ResourcesRepository
) {
    suspend fun onSuccess(scope: MessageScope) {
        userMessagesBus.send(
            scope,
            RichUserMessage.toast(
                resourcesRepository.string(R.string.msg_success),
                emotion = RichUserMessage.Emotion.POSITIVE
            )
        )
    }
}
