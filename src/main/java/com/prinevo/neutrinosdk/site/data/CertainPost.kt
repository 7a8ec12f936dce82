package com.prinevo.neutrinosdk.site.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject

/**
 * One post as its own page shows it: the post and, for a video, the video's address.
 */
class CertainPost(post: Post, val videoURL: String) :
        Post(post.likes, post.comments, post.date, post.ownerId, post.isVideo, post.id, post.postLink, post.displayURL) {

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = CertainPost(Post.parseFromJSON(json), JSONHelper.takeString("videoURL", json) ?: "")
    }
}
