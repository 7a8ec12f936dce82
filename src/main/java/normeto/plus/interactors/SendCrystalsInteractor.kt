/*
 * Sends an amount of crystals to a user's URL through the API on the IO dispatcher. The parsed
 * result is passed to the EntitiesUpdater, and a Failure status is turned into a
 * FailureApiResultException, so normal return means success.
 */
package normeto.plus.interactors

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import normeto.plus.EntitiesUpdater
import normeto.plus.backendWrapper.ApiClient
import normeto.plus.backendWrapper.ApiStatus
import normeto.plus.backendWrapper.FailureApiResultException
import normeto.plus.backendWrapper.asApiResult

class SendCrystalsInteractor(private val api: ApiClient, private val entitiesUpdater: EntitiesUpdater) {
    companion object {
        const val TAG = "SendCrystalsInteractor"
    }

    suspend fun sendCrystals(userURL: String, amount: Int) = withContext(Dispatchers.IO) {
        val loginResult = api.sendCrystals(userURL, amount).asApiResult()
        // Entities are updated from the response before its status is checked
        entitiesUpdater.from(loginResult)
        // A Success status returns Unit, and a Failure status throws with the whole result
        // attached.
        when (loginResult.status) {
            is ApiStatus.Success -> {}
            is ApiStatus.Failure -> throw FailureApiResultException(loginResult)
        }
    }
}
