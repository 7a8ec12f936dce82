package com.prinevo.neutrinosdk.clients.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject
import java.io.Serializable

/**
 * Where a post lives on the site: its owner's user name and the post's code.
 */
data class PostLink(val userName: String, val code: String) : Serializable {
    fun toJSON(): JSONObject = JSONObject().also {
        it["userName"] = userName
        it["code"] = code
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = PostLink(JSONHelper.takeString("userName", json), JSONHelper.takeString("code", json))
    }
}
