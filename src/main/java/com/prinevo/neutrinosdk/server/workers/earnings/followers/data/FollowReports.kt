package com.prinevo.neutrinosdk.server.workers.earnings.followers.data

import net.minidev.json.JSONArray
import net.minidev.json.JSONObject

/**
 * The users of the top that the owner has followed on the site.
 */
data class FollowReports(val userIds: List<Long>) {
    fun toJSON(): JSONObject = JSONObject().also { it["userIds"] = JSONArray().also { ids -> ids.addAll(userIds) } }
}
