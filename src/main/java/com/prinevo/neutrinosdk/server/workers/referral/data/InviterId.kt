package com.prinevo.neutrinosdk.server.workers.referral.data

import net.minidev.json.JSONObject

/**
 * The inviter's code as the user typed it: the inviter's backend id.
 */
data class InviterId(val id: Long) {
    fun toJSON(): JSONObject = JSONObject().also { it["id"] = id }
}
