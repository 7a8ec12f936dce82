/*
 * Turns the top-list state streamed by TopInteractor into three view-facing streams: users paired
 * with their per-user state, a refreshing flag, and prices. A background coroutine reads each
 * state snapshot and publishes each part only when it differs from the last published value. A
 * second coroutine forwards interactor errors to the message bus under the TOP scope, and screen
 * actions pass straight to the interactor.
 */
package normeto.plus.activities.main.fragments.top

import android.app.Activity
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import normeto.plus.coroutines.MainCoroutineScope
import normeto.plus.coroutines.implementation
import normeto.plus.interactors.TopInteractor
import normeto.plus.interactors.TopPrice
import normeto.plus.interactors.TopStatus
import normeto.plus.interactors.TopUserState
import normeto.plus.messages.MessageScope
import normeto.plus.messages.UserMessagesBus

class TopViewModel(private val topInteractor: TopInteractor,
                   private val userMessagesBus: UserMessagesBus) : ViewModel(), MainCoroutineScope by implementation(TAG) {

    companion object {
        const val TAG = "TopViewModel"
    }

    private val pricesChannel = ConflatedBroadcastChannel<List<TopPrice>>(emptyList())
    private val refreshingChannel = ConflatedBroadcastChannel(false)
    private val usersChannel = ConflatedBroadcastChannel<List<ViewTopUser>>(emptyList())

    init {
        launch(Dispatchers.Default) {
            topInteractor.receiveState().consumeEach {
                // A user whose stateKey has no entry in usersStates gets TopUserState.DEFAULT.
                val users = it.users.map { v -> ViewTopUser(v, it.usersStates[v.stateKey] ?: TopUserState.DEFAULT) }
                // Sending only when the list differs from the current value keeps subscribers from
                // waking on unchanged data; the flag and prices below use the same check.
                if (users != usersChannel.value) usersChannel.send(users)

                val refreshing = it.status == TopStatus.REFRESHING
                if (refreshing != refreshingChannel.value) refreshingChannel.send(refreshing)

                val prices = it.prices
                if (prices != pricesChannel.value) pricesChannel.send(prices)
            }
        }
        launch {
            topInteractor.receiveErrors().consumeEach {
                userMessagesBus.send(MessageScope.TOP, it)
            }
        }
        // The first refresh is requested only after both collectors have been launched.
        topInteractor.refresh()
    }

    val binder = object : Binder {
        // Each call opens a new subscription that starts with the latest value, and the caller
        // must cancel it when done.
        override fun getPricesChannel(): ReceiveChannel<List<TopPrice>> {
            return pricesChannel.openSubscription()
        }

        override fun getRefreshingChannel(): ReceiveChannel<Boolean> {
            return refreshingChannel.openSubscription()
        }

        override fun getUsersChannel(): ReceiveChannel<List<ViewTopUser>> {
            return usersChannel.openSubscription()
        }
    }

    fun refresh() {
        topInteractor.refresh()
    }

    fun follow(activity: Activity, user: ViewTopUser) {
        topInteractor.follow(activity, user.data)
    }

    fun onScreenResume() {
        topInteractor.onScreenResume()
    }

    fun onScreenPause() {
        topInteractor.onScreenPause()
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the channels ends every open subscription before the coroutines are cancelled
        // and the scope is shut down.
        pricesChannel.cancel()
        refreshingChannel.cancel()
        usersChannel.cancel()
        cancelJobs()
        cancelScope()
    }

    interface Binder {
        fun getPricesChannel(): ReceiveChannel<List<TopPrice>>
        fun getRefreshingChannel(): ReceiveChannel<Boolean>
        fun getUsersChannel(): ReceiveChannel<List<ViewTopUser>>
    }
}
