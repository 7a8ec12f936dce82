/*
 * Fetches the next manual like task from the backend on the IO dispatcher, after passing the raw
 * result to the shared updater. A successful reply becomes a LikeTask. A failure with result code
 * 2 that still carries data also becomes a LikeTask. Every other failure throws
 * FailureApiResultException.
 */
package normeto.plus.interactors

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import normeto.plus.EntitiesUpdater
import normeto.plus.backendWrapper.ApiClient
import normeto.plus.backendWrapper.ApiStatus
import normeto.plus.backendWrapper.FailureApiResultException
import normeto.plus.backendWrapper.asApiResult

class GetLikeTaskInteractor internal constructor(
        private val api: ApiClient,
        private val entitiesUpdater: EntitiesUpdater
) {

    suspend fun get() = withContext(Dispatchers.IO) {
        val res = api.prepareManualLikeTask().asApiResult()
        entitiesUpdater.from(res)
        when (val status = res.status) {
            is ApiStatus.Success -> LikeTask.of(res.dataJson, res.jsMethodResult.jsonString)
            is ApiStatus.Failure -> {
                // A failure with result code 2 can still carry a task
                if (res.resultCode == 2 && res.hasData) {
                    LikeTask.of(res.dataJson, res.jsMethodResult.jsonString)
                } else {
                    throw FailureApiResultException(res)
                }
            }
        }
    }

    companion object {
        const val TAG = "GetLikeTaskInteractor"
    }
}
