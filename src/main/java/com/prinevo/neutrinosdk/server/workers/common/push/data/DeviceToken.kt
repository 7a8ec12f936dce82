package com.prinevo.neutrinosdk.server.workers.common.push.data

import net.minidev.json.JSONObject

/**
 * The device's push registration token.
 */
data class DeviceToken(val token: String) {
    fun toJSON(): JSONObject = JSONObject().also { it["token"] = token }
}
