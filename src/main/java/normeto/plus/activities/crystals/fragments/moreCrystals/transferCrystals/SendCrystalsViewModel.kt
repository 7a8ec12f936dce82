package normeto.plus.activities.crystals.fragments.moreCrystals.transferCrystals

import androidx.lifecycle.ViewModel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch
import normeto.plus.coroutines.MainCoroutineScope
import normeto.plus.coroutines.implementation
import normeto.plus.interactors.SendCrystalsInteractor
import normeto.plus.messages.MessageScope
import normeto.plus.messages.UserMessagesBus
import normeto.plus.messages.UserMessagesManager

/**
 * Sends crystals to another user; the outcome goes to the user as a message (scope ALL, which the
 * gain-crystals screen shows), and the dialog follows the started and finished channels.
 */
class SendCrystalsViewModel(
    private val sendCrystalsInteractor: SendCrystalsInteractor,
    private val userMessagesBus: UserMessagesBus,
    private val userMessagesManager: UserMessagesManager
) : ViewModel(), MainCoroutineScope by implementation(TAG) {
    companion object {
        private const val TAG = "SendCrystalsViewModel"
    }

    interface Binder {
        val startedChannel: ReceiveChannel<Unit>
        val finishChannel: ReceiveChannel<Unit>
    }

    private val startedChannel = ConflatedBroadcastChannel<Unit>()
    private val finishChannel = ConflatedBroadcastChannel<Unit>()

    /** Each read opens a new subscription, which the caller cancels. */
    val binder: Binder = object : Binder {
        override val startedChannel get() = this@SendCrystalsViewModel.startedChannel.openSubscription()
        override val finishChannel get() = this@SendCrystalsViewModel.finishChannel.openSubscription()
    }

    fun send(userURL: String, amount: Int) {
        launch {
            startedChannel.send(Unit)
            try {
                sendCrystalsInteractor.sendCrystals(userURL, amount)
                userMessagesManager.onSuccess(MessageScope.ALL)
            } catch (throwable: Throwable) {
                if (throwable is CancellationException) throw throwable
                userMessagesBus.send(MessageScope.ALL, throwable)
            } finally {
                finishChannel.send(Unit)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        cancelJobs()
        cancelScope()
    }
}
