/*
 * Parses a post owner from a JSON object into a serializable record. The id, userURL and avatarURL
 * keys are required.
 */
package normeto.plus.interactors

import java.io.Serializable

import normeto.plus.model.getNullableString

import org.json.JSONException
import org.json.JSONObject

data class PostOwner(
    val id: String,
    val name: String?,
    val userURL: String,
    val avatarURL: String,
) : Serializable {
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun of(json: JSONObject): PostOwner {
            val id = json.getString("id")
            // The name is the only field that may be null, and it is read through the
            // getNullableString helper.
            val name = json.getNullableString("name")
            val userURL = json.getString("userURL")
            val avatarURL = json.getString("avatarURL")
            return PostOwner(id, name, userURL, avatarURL)
        }
    }
}
