package com.prinevo.neutrinosdk.server.workers.likes.getLikeOrders

import net.minidev.json.JSONObject

/**
 * Which of the owner's orders to list: those after the first offset ones.
 */
data class LikeOrderCriteria(val offset: Int) {
    fun toJSON(): JSONObject = JSONObject().also { it["offset"] = offset }
}
