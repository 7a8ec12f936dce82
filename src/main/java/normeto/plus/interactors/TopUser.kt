package normeto.plus.interactors

import org.json.JSONObject

/**
 * A user of the top list as the top screen shows it; [stateKey] names the user's entry in
 * [TopState.usersStates].
 */
data class TopUser(
    val userId: Long,
    val name: String,
    val userURL: String,
    val avatarURL: String,
    val gotFollowers: Int,
    val crystalsReward: Int,
    val secondsRemains: Long,
    val stateKey: String
) {
    companion object {
        fun stateKey(userId: Long) = "top_user_$userId"

        /** One user of the engine's getTop answer (the backend's top user plus its site URL). */
        fun of(json: JSONObject): TopUser {
            val id = json.getLong("id")
            val shortLink = json.getString("userShortLink")
            val topName = json.optJSONObject("topUserSettings")?.optString("topName").orEmpty()
            return TopUser(
                id,
                if (topName.isEmpty() || topName == "null") shortLink else topName,
                json.optString("userURL", shortLink),
                json.optString("avatarURL"),
                json.optJSONObject("followStats")?.optInt("totalGotFollowers") ?: 0,
                json.optInt("crystalsReward"),
                json.getLong("remainsToBeInTopSeconds"),
                stateKey(id)
            )
        }
    }
}
