package normeto.plus.interactors

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

/**
 * What ApiClient.prepareManualLikeTask answers: a post to like, a reward given when there is none,
 * the daily limit (result code 2), or no task at all.
 */
sealed class LikeTask : Serializable {

    data class RealTask(
        val properties: LikeTaskProperties,
        val loadedPost: Post,
        val owner: PostOwner,
        /** The whole answer, which confirmManualLikeTask takes back. */
        val originalJson: String,
    ) : LikeTask()

    data class ComfortingReward(val properties: LikeTaskProperties, val crystals: Int) : LikeTask()

    data class LimitExceeded(
        val title: String,
        val message: String,
        val action: String,
        val timeToWaitSeconds: Long,
    ) : LikeTask()

    object NotFound : LikeTask()

    companion object {
        private const val RESULT_LIMIT = 2

        /**
         * [json]: the answer's data; [originalJson]: the whole answer. Without a post or a reward
         * there is no task: NotFound.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun of(json: JSONObject, originalJson: String): LikeTask = when {
            JSONObject(originalJson).getInt("resultCode") == RESULT_LIMIT -> LimitExceeded(
                json.optString("title"),
                json.optString("message"),
                json.optString("action"),
                json.optLong("timeToWaitSeconds")
            )
            json.has("loadedPost") -> {
                val post = Post.of(json.getJSONObject("loadedPost"))
                RealTask(
                    LikeTaskProperties.of(json.getJSONObject("properties")),
                    post,
                    json.optJSONObject("owner")?.let { PostOwner.of(it) }
                        ?: PostOwner(post.ownerId, null, post.postLink.userName, ""),
                    originalJson
                )
            }
            json.has("crystals") -> ComfortingReward(LikeTaskProperties.of(json.getJSONObject("properties")), json.getInt("crystals"))
            else -> NotFound
        }
    }
}
