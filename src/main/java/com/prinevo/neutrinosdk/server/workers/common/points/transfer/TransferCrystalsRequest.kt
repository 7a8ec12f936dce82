package com.prinevo.neutrinosdk.server.workers.common.points.transfer

import net.minidev.json.JSONObject

/**
 * Crystals to give to another user, named by the URL of their profile.
 */
data class TransferCrystalsRequest(val userURL: String, val amount: Int) {
    fun toJSON(): JSONObject = JSONObject().also {
        it["userURL"] = userURL
        it["amount"] = amount
    }
}
