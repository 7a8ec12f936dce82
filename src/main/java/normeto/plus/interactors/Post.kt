/*
 * Parses one post from a JSON object into an immutable, serializable record. The nested postLink
 * object is parsed by PostLink.of inside the same call, so any JSONException from it also reaches
 * the caller of Post.of.
 */
package normeto.plus.interactors

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

data class Post(
    val date: Long,
    val likes: Int,
    val comments: Int,
    val isVideo: Boolean,
    val ownerId: String,
    val id: String,
    val displayURL: String,
    val postLink: PostLink,
    val isSavedByViewer: Boolean,
    val isLikedByViewer: Boolean,
    val externalPostURL: String,
    val videoURL: String?,
) : Serializable {
    companion object {
        /**
         * JvmStatic lets Java callers write Post.of(json) instead of going through the Companion
         * instance.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun of(json: JSONObject): Post {
            // Every key except videoURL is required. A missing key or a value of the wrong type throws
            // JSONException, so no partial Post is ever built.
            val date = json.getLong("date")
            val likes = json.getInt("likes")
            val comments = json.getInt("comments")
            val isVideo = json.getBoolean("isVideo")
            val ownerId = json.getString("ownerId")
            val id = json.getString("id")
            val displayURL = json.getString("displayURL")
            // getJSONObject throws if postLink is absent or holds anything other than a JSON
            // object.
            val postLink = PostLink.of(json.getJSONObject("postLink"))
            val isSavedByViewer = json.getBoolean("isSavedByViewer")
            val isLikedByViewer = json.getBoolean("isLikedByViewer")
            val externalPostURL = json.getString("externalPostURL")
            // isNull is true both when the key is absent and when it holds JSON null, so either
            // case gives null. For example, {"videoURL": null} and an object without that key both
            // produce a null videoURL.
            val videoURL = if (json.isNull("videoURL")) null else json.getString("videoURL")
            return Post(
                date,
                likes,
                comments,
                isVideo,
                ownerId,
                id,
                displayURL,
                postLink,
                isSavedByViewer,
                isLikedByViewer,
                externalPostURL,
                videoURL,
            )
        }
    }
}
