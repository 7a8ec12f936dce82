package com.prinevo.neutrinosdk.server.workers.common.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject

/**
 * One named setting of the client app, its value as text (often JSON).
 */
data class ClientAppProperty(val id: Long, val name: String, val value: String) {
    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = ClientAppProperty(JSONHelper.takeLong("id", json),
                JSONHelper.takeString("name", json), JSONHelper.takeString("value", json))
    }
}
