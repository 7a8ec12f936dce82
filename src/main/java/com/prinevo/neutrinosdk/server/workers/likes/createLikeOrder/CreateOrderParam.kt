package com.prinevo.neutrinosdk.server.workers.likes.createLikeOrder

import com.prinevo.neutrinosdk.server.workers.likes.data.LikeBid
import net.minidev.json.JSONObject

/**
 * The bid of an order to create.
 */
data class CreateOrderParam(val likeBid: LikeBid) {
    fun toJSON(): JSONObject = JSONObject().also { it["likeBid"] = likeBid.toJSON() }
}
