/*
 * Sends a finished manual like task to the backend with the chosen reward kind and returns the
 * reward granted. The suspend method runs on the IO dispatcher and passes the raw result to the
 * shared updater first. It reads the reward only from a successful reply whose result code is
 * zero; any other outcome throws FailureApiResultException.
 */
package normeto.plus.interactors

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import normeto.plus.EntitiesUpdater
import normeto.plus.backendWrapper.ApiClient
import normeto.plus.backendWrapper.ApiStatus
import normeto.plus.backendWrapper.FailureApiResultException
import normeto.plus.backendWrapper.asApiResult

class ConfirmLikeTaskInteractor internal constructor(
        private val api: ApiClient,
        private val entitiesUpdater: EntitiesUpdater
) {

    companion object {
        private const val TAG = "ConfirmLikeTaskInteractor"
    }

    suspend fun execute(task: LikeTask.RealTask, rewardType: RewardType) = withContext(Dispatchers.IO) {
        // The task's original JSON is sent back unchanged, together with the reward type's wire
        // name, for example "karma" for Energy.
        val res = api.confirmManualLikeTask(task.originalJson, rewardType.name).asApiResult()
        entitiesUpdater.from(res)
        when (val status = res.status) {
            is ApiStatus.Success -> {
                // A successful status can still carry a nonzero resultCode, and that case is
                // treated the same as a failed status.
                if (res.dataJson.getInt("resultCode") != 0) {
                    throw FailureApiResultException(res)
                }
                val rewardJson = res.dataJson.getJSONObject("reward")
                val crystals = rewardJson.getInt("crystals")
                val energy = rewardJson.getInt("karma")
                Reward(crystals, energy)
            }
            is ApiStatus.Failure -> throw FailureApiResultException(res)
        }
    }

    data class Reward(
            val crystals: Int,
            val energy: Int
    )

    sealed class RewardType {
        abstract val name: String

        object Crystals : RewardType() {
            override val name = "crystals"
        }

        object Energy : RewardType() {
            override val name = "karma"
        }
    }
}
