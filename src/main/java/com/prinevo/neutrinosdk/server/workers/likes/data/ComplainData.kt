package com.prinevo.neutrinosdk.server.workers.likes.data

import net.minidev.json.JSONObject

/**
 * A complaint about another user's order, with the reason chosen.
 */
data class ComplainData(val orderId: Int, val complainReasonId: Int) {
    fun toJSON(): JSONObject = JSONObject().also {
        it["orderId"] = orderId
        it["complainReasonId"] = complainReasonId
    }
}
