package normeto.plus.model

import java.io.Serializable
import org.json.JSONObject

/**
 * The user's crystals and energy, and whether the account was converted, as the engine's API
 * answers give them under "userPoints".
 */
data class UserBalance(val crystals: Int, val energy: Int, val converted: Boolean) : Serializable {
    companion object {
        fun of(json: JSONObject) = UserBalance(
            json.getInt("crystals"),
            json.getInt("energy"),
            json.optBoolean("converted", false)
        )
    }
}
