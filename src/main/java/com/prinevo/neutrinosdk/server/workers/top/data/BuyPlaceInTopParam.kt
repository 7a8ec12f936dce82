package com.prinevo.neutrinosdk.server.workers.top.data

import net.minidev.json.JSONObject

/**
 * The top price to pay for a place in the top.
 */
data class BuyPlaceInTopParam(val priceId: Long) {
    fun toJSON(): JSONObject = JSONObject().also { it["priceId"] = priceId }
}
