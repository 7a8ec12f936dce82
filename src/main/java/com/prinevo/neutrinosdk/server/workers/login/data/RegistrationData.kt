package com.prinevo.neutrinosdk.server.workers.login.data

import net.minidev.json.JSONObject

/**
 * The site profile that a new user registers with.
 */
data class RegistrationData(val shortLink: String) {
    fun toJSON(): JSONObject = JSONObject().also { it["shortLink"] = shortLink }
}
