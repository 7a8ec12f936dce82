package normeto.plus.interactors

import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import normeto.plus.EntitiesUpdater
import normeto.plus.backendWrapper.ApiClient
import normeto.plus.backendWrapper.ApiStatus
import normeto.plus.backendWrapper.asApiResult
import normeto.plus.rebirth.di.UserScope
import org.koin.core.component.KoinComponent

/**
 * Pings the backend for the signed-in user while the user scope lives: each answer (the user's top
 * state and balance) goes to the scope's [EntitiesUpdater]. [interrupt] stops it for good; the
 * user scope does so when it is closed at the next sign-in.
 */
class PingInteractor(private val client: ApiClient) : CoroutineScope, KoinComponent {
    companion object {
        private val INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(1)
    }

    private val job = Job()
    override val coroutineContext: CoroutineContext = Dispatchers.IO + job + CoroutineExceptionHandler { _, _ -> }
    private var pinging: Job? = null

    /** Starts the pings; a call while they run does nothing. */
    fun ping() {
        if (pinging?.isActive == true) return
        pinging = launch {
            while (isActive) {
                val result = runCatching { client.ping().asApiResult() }.getOrNull()
                if (result?.status is ApiStatus.Success)
                    getKoin().getScopeOrNull(UserScope.name)?.getOrNull<EntitiesUpdater>()?.from(result)
                delay(INTERVAL_MILLIS)
            }
        }
    }

    fun interrupt() {
        job.cancel()
    }
}
