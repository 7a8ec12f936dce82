package com.prinevo.neutrinosdk.server.workers.earnings.followers.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject

/**
 * A user of the top whom the backend suspects of having stopped following the owner, and what a
 * check on the site found.
 */
data class SuspectState(val userId: Long, val shortLink: String, val status: FollowerStatus) {
    fun toJSON(): JSONObject = JSONObject().also {
        it["userId"] = userId
        it["shortLink"] = shortLink
        it["status"] = status.name
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = SuspectState(JSONHelper.takeLong("userId", json),
                JSONHelper.takeString("shortLink", json), FollowerStatus.valueOf(JSONHelper.takeString("status", json)))
    }
}
