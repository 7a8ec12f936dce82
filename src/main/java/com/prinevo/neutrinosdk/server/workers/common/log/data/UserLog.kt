package com.prinevo.neutrinosdk.server.workers.common.log.data

import net.minidev.json.JSONObject

/**
 * A log line that the app reports to the backend.
 */
data class UserLog(val tag: String, val message: String) {
    fun toJSON(): JSONObject = JSONObject().also {
        it["tag"] = tag
        it["message"] = message
    }
}
