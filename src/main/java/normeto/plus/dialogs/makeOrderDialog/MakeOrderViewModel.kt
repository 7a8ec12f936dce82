/*
 * Runs a likes-order request and reports its progress and outcome. createOrder launches on the
 * scope delegated to implementation(TAG), sends a start signal, calls the interactor, then sends
 * success to userMessagesManager or the error to userMessagesBus, and always sends a finish
 * signal. The UI reads these signals through the Binder, whose channels are conflated broadcasts,
 * so a new subscriber first receives the latest signal already sent. onCleared cancels running
 * jobs and then the scope.
 */
package normeto.plus.dialogs.makeOrderDialog

import androidx.lifecycle.ViewModel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch
import normeto.plus.coroutines.MainCoroutineScope
import normeto.plus.coroutines.implementation
import normeto.plus.interactors.CreateLikesOrderInteractor
import normeto.plus.messages.MessageScope
import normeto.plus.messages.UserMessagesBus
import normeto.plus.messages.UserMessagesManager

class MakeOrderViewModel(
    private val createLikesOrderInteractor: CreateLikesOrderInteractor,
    private val userMessagesBus: UserMessagesBus,
    private val userMessagesManager: UserMessagesManager
) : ViewModel(), MainCoroutineScope by implementation(TAG) {
    companion object {
        private const val TAG = "MakeOrderViewModel"
    }

    interface Binder {
        val startedChannel: ReceiveChannel<Unit>
        val finishChannel: ReceiveChannel<Unit>
    }

    private val startedChannel = ConflatedBroadcastChannel<Unit>()
    private val finishChannel = ConflatedBroadcastChannel<Unit>()
    private val binder: Binder = object : Binder {
        // Each read of these properties opens a new subscription, so a caller should read each one
        // once and cancel it when done.
        override val startedChannel get() = this@MakeOrderViewModel.startedChannel.openSubscription()
        override val finishChannel get() = this@MakeOrderViewModel.finishChannel.openSubscription()
    }

    fun getBinder(): Binder = binder
    fun createOrder(postCode: String, likes: Int) {
        launch {
            startedChannel.send(Unit)
            try {
                createLikesOrderInteractor.create(postCode, likes)
                userMessagesManager.onSuccess(MessageScope.LIKES_ORDER)
            } catch (throwable: Throwable) {
                // Cancellation is rethrown so the coroutine still stops, and is not shown to the
                // user as an order error.
                if (throwable is CancellationException) throw throwable
                userMessagesBus.send(MessageScope.LIKES_ORDER, throwable)
            } finally {
                // This is in finally, so the finish signal follows both success and a reported
                // failure.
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
