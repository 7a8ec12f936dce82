package com.prinevo.neutrinosdk.server.workers.likes.data

import com.prinevo.neutrinosdk.server.workers.common.points.UserPointsData
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject

/**
 * A created order and the balance after paying for it.
 */
data class AfterCreateOrderPack(val likeOrder: LikeOrder, val userPointsData: UserPointsData) {
    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = AfterCreateOrderPack(LikeOrder.parseFromJSON(JSONHelper.takeJSON("likeOrder", json)),
                UserPointsData.parseFromJSON(JSONHelper.takeJSON("userPointsData", json)))
    }
}
