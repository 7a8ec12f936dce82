package com.prinevo.neutrinosdk.server.workers.referral.data

import net.minidev.json.JSONObject

/**
 * Where a page starts: the last relation id of the page before, or -1 for the first page.
 */
data class LastId(val id: Long) {
    fun toJSON(): JSONObject = JSONObject().also { it["id"] = id }
}
