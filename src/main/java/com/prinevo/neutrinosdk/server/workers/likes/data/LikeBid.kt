package com.prinevo.neutrinosdk.server.workers.likes.data

import com.prinevo.neutrinosdk.clients.data.PostLink
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject
import java.io.Serializable

/**
 * An order's bid: how many likes the post is to get, and the post's picture where known.
 */
data class LikeBid @JvmOverloads constructor(val needLikes: Int, val postLink: PostLink, val displayURL: String? = null) : Serializable {
    fun toJSON(): JSONObject = JSONObject().also {
        it["needLikes"] = needLikes
        it["postLink"] = postLink.toJSON()
        it["displayURL"] = displayURL
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = LikeBid(JSONHelper.takeInt("needLikes", json),
                PostLink.parseFromJSON(JSONHelper.takeJSON("postLink", json)), JSONHelper.takeString("displayURL", json))
    }
}
