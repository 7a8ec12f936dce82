/*
 * Parses the postLink JSON object into a serializable pair of userName and code. Both keys are
 * required, and a missing key throws JSONException from of.
 */
package normeto.plus.interactors

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

data class PostLink(
    val userName: String,
    val code: String,
) : Serializable{
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun of(json: JSONObject): PostLink {
            val userName = json.getString("userName")
            val code = json.getString("code")
            return PostLink(userName, code)
        }
    }
}
