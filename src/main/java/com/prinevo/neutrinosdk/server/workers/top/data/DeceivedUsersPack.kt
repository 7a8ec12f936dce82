package com.prinevo.neutrinosdk.server.workers.top.data

import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.DeceivedUser
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONArray
import net.minidev.json.JSONObject

/**
 * A page of the users the owner stopped following early.
 */
data class DeceivedUsersPack(val deceivedUsers: List<DeceivedUser>, val isHasNext: Boolean, val isHasPrevious: Boolean) {
    fun toJSON(): JSONObject = JSONObject().also { json ->
        json["deceivedUsers"] = JSONArray().also { array -> deceivedUsers.forEach { array.add(it.toJSON()) } }
        json["hasNext"] = isHasNext
        json["hasPrevious"] = isHasPrevious
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = DeceivedUsersPack(
                JSONHelper.takeJSONArray("deceivedUsers", json).map { DeceivedUser.parseFromJSON(it as JSONObject) },
                JSONHelper.takeBool("hasNext", json), JSONHelper.takeBool("hasPrevious", json))
    }
}
