package com.prinevo.neutrinosdk.server.workers.common.getClientAppProperties

import net.minidev.json.JSONArray
import net.minidev.json.JSONObject

/**
 * The groups whose properties are asked for, sent as their names in order.
 */
data class GroupScope(val groups: List<Group?>) {
    fun toJSON(): JSONObject = JSONObject().also { json ->
        json["groups"] = JSONArray().also { names -> groups.forEach { names.add(it?.name) } }
    }
}
