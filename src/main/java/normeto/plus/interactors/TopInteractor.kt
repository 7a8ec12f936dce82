package normeto.plus.interactors

import android.app.Activity
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import normeto.plus.EntitiesUpdater
import normeto.plus.backendWrapper.ApiClient
import normeto.plus.backendWrapper.ApiResult
import normeto.plus.backendWrapper.ApiStatus
import normeto.plus.backendWrapper.Client
import normeto.plus.backendWrapper.FailureApiResultException
import normeto.plus.backendWrapper.asApiResult
import normeto.plus.messages.MessageScope
import normeto.plus.messages.UserMessagesManager
import normeto.plus.services.foreground.ForegroundServiceConnector
import kotlin.coroutines.CoroutineContext

/** The top as its screen shows it: the users, each user's follow state, the load status and the prices. */
data class TopState(
    val users: List<TopUser>,
    val usersStates: Map<String, TopUserState>,
    val status: TopStatus,
    val prices: List<TopPrice>
)

/**
 * The top list of the signed-in user: loads it through the engine (getTop), follows its users
 * (followTopUser: the follow on the site and its confirmation by the backend, with the app kept in
 * the foreground meanwhile) and buys places in it (enterTop). While the screen is shown the time
 * left of each user counts down.
 */
class TopInteractor(
    private val api: ApiClient,
    private val entitiesUpdater: EntitiesUpdater,
    private val foregroundServiceConnector: ForegroundServiceConnector,
    private val userMessagesManager: UserMessagesManager
) : CoroutineScope {
    companion object {
        private const val TAG = "TopInteractor"
        private const val TICK_MILLIS = 1000L
    }

    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = Dispatchers.IO + job

    private val state = ConflatedBroadcastChannel(TopState(emptyList(), emptyMap(), TopStatus.IDLE, emptyList()))
    private val errors = BroadcastChannel<Throwable>(Channel.BUFFERED)

    /** The users as loaded and when, so the time left can be counted down from there. */
    private var loadedUsers: List<TopUser> = emptyList()
    private var loadedAt = 0L
    private var ticker: Job? = null

    fun receiveState(): ReceiveChannel<TopState> = state.openSubscription()

    fun receiveErrors(): ReceiveChannel<Throwable> = errors.openSubscription()

    @Synchronized
    private fun update(change: TopState.() -> TopState): TopState = change(state.value).also { state.offer(it) }

    private fun setUserState(key: String, userState: TopUserState) =
        update { copy(usersStates = usersStates + (key to userState)) }

    fun refresh() {
        if (state.value.status == TopStatus.REFRESHING) return
        update { copy(status = TopStatus.REFRESHING) }
        launch {
            try {
                val data = call { api.getTop() }.dataJson
                val usersJson = data.getJSONArray("topUsers")
                val pricesJson = data.getJSONArray("prices")
                val users = (0 until usersJson.length()).map { usersJson.getJSONObject(it) }
                val ownId = Client.sessionData.userId.toLong()
                val states = users.associate { json ->
                    val key = TopUser.stateKey(json.getLong("id"))
                    key to when {
                        json.getLong("id") == ownId -> TopUserState.ME
                        state.value.usersStates[key] == TopUserState.FOLLOWING -> TopUserState.FOLLOWING
                        json.optBoolean("isFollowedByOwner") -> TopUserState.FOLLOWED
                        else -> TopUserState.DEFAULT
                    }
                }
                val prices = (0 until pricesJson.length()).map { TopPrice.parseFromJSON(JSONHelper.parse(pricesJson.getJSONObject(it).toString())) }
                synchronized(this@TopInteractor) {
                    loadedUsers = users.map { TopUser.of(it) }
                    loadedAt = System.currentTimeMillis()
                }
                update { copy(users = loadedUsers, usersStates = states, prices = prices) }
            } catch (e: Throwable) {
                report(e)
            } finally {
                update { copy(status = TopStatus.IDLE) }
            }
        }
    }

    /** Follows [user] once: only from DEFAULT; a failure puts the user back to DEFAULT. */
    fun follow(activity: Activity, user: TopUser) {
        synchronized(this) {
            if ((state.value.usersStates[user.stateKey] ?: TopUserState.DEFAULT) != TopUserState.DEFAULT) return
            setUserState(user.stateKey, TopUserState.FOLLOWING)
        }
        launch {
            foregroundServiceConnector.setForeground(
                ForegroundServiceConnector.Foreground.Enabled(TAG, ForegroundServiceConnector.ForegroundDuration.Seconds(60))
            )
            try {
                call { api.followTopUser(user.userId.toInt(), user.userURL) }
                setUserState(user.stateKey, TopUserState.FOLLOWED)
                userMessagesManager.onSuccess(MessageScope.TOP)
            } catch (e: Throwable) {
                setUserState(user.stateKey, TopUserState.DEFAULT)
                report(e)
            } finally {
                foregroundServiceConnector.setForeground(ForegroundServiceConnector.Foreground.Disabled(TAG))
            }
        }
    }

    /** Buys the place of price [priceId]; throws the failure, then the list is loaded again. */
    suspend fun enterTop(priceId: Int) {
        call { api.enterTop(priceId) }
        refresh()
    }

    fun onScreenResume() {
        ticker?.cancel()
        ticker = launch {
            while (isActive) {
                delay(TICK_MILLIS)
                val users = synchronized(this@TopInteractor) {
                    val elapsed = (System.currentTimeMillis() - loadedAt) / 1000
                    loadedUsers.map { it.copy(secondsRemains = it.secondsRemains - elapsed) }.filter { it.secondsRemains > 0 }
                }
                if (users != state.value.users) update { copy(users = users) }
            }
        }
    }

    fun onScreenPause() {
        ticker?.cancel()
        ticker = null
    }

    fun interrupt() {
        job.cancel()
    }

    /** Runs one engine call off the main thread, hands its balance on, and throws a failure. */
    private suspend fun call(block: () -> com.quaroria.client.result.JsMethodResult): ApiResult = withContext(Dispatchers.IO) {
        val res = block().asApiResult()
        entitiesUpdater.from(res)
        if (res.status is ApiStatus.Failure) throw FailureApiResultException(res)
        res
    }

    private suspend fun report(e: Throwable) {
        if (e is CancellationException) throw e
        errors.send(e)
    }
}
