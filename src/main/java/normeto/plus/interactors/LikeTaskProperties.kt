package normeto.plus.interactors

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

/**
 * The rewards of a like task and the user's progress on today's tasks, as the task's "properties"
 * object gives them.
 */
data class LikeTaskProperties(
    val crystalsReward: Int,
    val energyReward: Int,
    val completedTasks: Int,
    val maxTasks: Int,
) : Serializable {
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun of(json: JSONObject) = LikeTaskProperties(
            json.getInt("crystalsReward"),
            json.getInt("energyReward"),
            json.getInt("completedTasks"),
            json.getInt("maxTasks"),
        )
    }
}
