/*
 * Starts an "enter top" request for a chosen price and reports its progress and end through two
 * conflated broadcast channels. enterTop launches on the scope delegated from implementation(TAG).
 * It sets progress to true and calls the interactor. On success it reports to the messages
 * manager, and on failure it sends the error to the bus. Whatever the outcome, it then clears
 * progress and emits finish. Observers read both channels through binder, and onCleared cancels
 * the coroutine work.
 */
package normeto.plus.activities.main.fragments.top.dialog.buyPlaceInTop

import androidx.lifecycle.ViewModel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch
import normeto.plus.coroutines.MainCoroutineScope
import normeto.plus.coroutines.implementation
import normeto.plus.interactors.TopInteractor
import normeto.plus.messages.MessageScope
import normeto.plus.messages.UserMessagesBus
import normeto.plus.messages.UserMessagesManager

class EnterTopViewModel(
        private val topInteractor: TopInteractor,
        private val userMessagesBus: UserMessagesBus,
        private val userMessagesManager: UserMessagesManager
) : ViewModel(),
        MainCoroutineScope by implementation(TAG) {
    interface Binder {
        val progressChannel: ReceiveChannel<Boolean>
        val finishChannel: ReceiveChannel<Unit>
    }

    /**
     * Starts at false, so a new subscriber at once gets "not in progress", and after that only the
     * latest value.
     */
    private val progressChannel = ConflatedBroadcastChannel(false)
    /**
     * Has no initial value, so subscribers receive nothing until the first request ends; after
     * that, late subscribers get the last Unit.
     */
    private val finishChannel = ConflatedBroadcastChannel<Unit>()

    /**
     * Each property read opens a new, independent subscription, which the reader owns and must
     * cancel.
     */
    val binder = object : Binder {
        override val progressChannel
            get() = this@EnterTopViewModel.progressChannel.openSubscription()
        override val finishChannel
            get() = this@EnterTopViewModel.finishChannel.openSubscription()
    }

    fun enterTop(priceId: Int) {
        launch {
            progressChannel.send(true)
            try {
                topInteractor.enterTop(priceId)
                userMessagesManager.onSuccess(MessageScope.TOP)
            } catch (t: Throwable) {
                // cancellation is propagated, not reported to the user
                if (t is CancellationException) throw t
                userMessagesBus.send(MessageScope.TOP, t)
            } finally {
                progressChannel.send(false)
                finishChannel.send(Unit)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Jobs are cancelled before the scope itself.
        cancelJobs()
        cancelScope()
    }

    companion object {
        private const val TAG = "EnterTopViewModel"
    }
}
