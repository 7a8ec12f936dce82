package com.prinevo.neutrinosdk.server.workers.login.data

import net.minidev.json.JSONObject

/**
 * Who signs in: the user's id and short link on the site.
 */
data class UserCredentials(val siteId: Long, val shortLink: String) {
    fun toJSON(): JSONObject = JSONObject().also {
        it["siteId"] = siteId
        it["shortLink"] = shortLink
    }
}
