/*
 * Turns server responses into stored app entities. Each `from` overload unwraps one layer
 * (ApiResult, then JsMethodResult, then JSON text, then JSONObject) and passes it down, and each
 * `fromAsync` runs the same chain on this scope's IO job. The JSON step parses a nested "data"
 * object first and then the top level. `parse` saves a user balance and localized strings in
 * `AppStorage`, and pushes the balance to `DataObserver`. `interrupt` cancels the shared job.
 */
package normeto.plus

import com.quaroria.client.result.JsMethodResult
import com.prinevo.neutrinosdk.server.workers.common.points.UserPointsData
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import normeto.plus.backendWrapper.ApiResult
import normeto.plus.model.LocalizedStrings
import normeto.plus.model.UserBalance
import normeto.plus.storage.AppStorage
import org.json.JSONObject

class EntitiesUpdater(private val appStorage: AppStorage) : CoroutineScope {
    companion object {
        private const val TAG = "EntitiesUpdater"
    }

    private val job: CompletableJob = Job()

    /**
     * Uncaught exceptions from `fromAsync` coroutines reach this handler and are ignored.
     */
    override val coroutineContext: CoroutineContext =
        Dispatchers.IO + job + CoroutineExceptionHandler { _, _ -> }

    /**
     * The returned Job lets callers join or cancel a single update.
     */
    fun fromAsync(result: ApiResult): Job = launch {
        from(result)
    }

    suspend fun from(result: ApiResult): Unit = withContext(Dispatchers.IO) {
        from(result.jsMethodResult)
    }

    fun fromAsync(result: JsMethodResult): Job = launch {
        from(result)
    }

    suspend fun from(result: JsMethodResult): Unit = withContext(Dispatchers.IO) {
        from(result.jsonString)
    }

    fun fromAsync(jsonStrings: String): Job = launch {
        from(jsonStrings)
    }

    /**
     * Malformed text makes the JSONObject constructor throw, and nothing here catches it.
     */
    suspend fun from(jsonStrings: String): Unit = withContext(Dispatchers.IO) {
        from(JSONObject(jsonStrings))
    }

    fun fromAsync(json: JSONObject): Job = launch {
        from(json)
    }

    /**
     * For {"data":{"userPoints":{...}}}, the first branch stores the balance and the top-level
     * pass then finds no known keys. If both levels carry a key, the top-level value is written
     * last.
     */
    suspend fun from(json: JSONObject): Unit = withContext(Dispatchers.IO) {
        if (json.has("data") && !json.isNull("data")) {
            runCatching {
                parse(json.getJSONObject("data"))
            }
        }

        runCatching {
            parse(json)
        }
    }

    internal suspend fun parse(json: JSONObject) {
        // userPoints
        if (json.has("userPoints") && !json.isNull("userPoints")) {
            runCatching {
                val userPointsJson = json.getJSONObject("userPoints")

                val userPoints = UserBalance.of(userPointsJson)

                // Storage is written before observers are notified, so a failure inside the inner
                // runCatching still leaves the stored balance.
                appStorage.update(UserBalance::class.java, userPoints)
                runCatching {
                    DataObserver.update(UserPointsData(
                        userPoints.crystals,
                        0,
                        userPoints.energy,
                        userPoints.converted,
                    ))
                }
            }
        }

        // localizedStrings
        runCatching {
            // This sits in its own runCatching, so a bad balance block does not stop strings from
            // being saved.
            if (json.has("localizedStrings") && !json.isNull("localizedStrings")) {
                val localizedStringsJson = json.getJSONObject("localizedStrings")

                val localizedStrings = LocalizedStrings.of(localizedStringsJson)

                appStorage.update(LocalizedStrings::class.java, localizedStrings)
            }
        }
    }

    private fun parseEntity(json: JSONObject, key: String, callback: (JSONObject) -> Unit) {
        runCatching {
            if (json.has(key) && !json.isNull(key)) {
                val entityJson = json.getJSONObject(key)

                callback(entityJson)
            }
        }
    }

    /**
     * Cancelling also stops coroutines already running, and anything launched afterwards starts
     * out cancelled.
     */
    fun interrupt() {
        runCatching {
            job.cancel()
        }
    }
}
