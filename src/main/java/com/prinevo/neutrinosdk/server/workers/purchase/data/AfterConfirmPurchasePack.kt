package com.prinevo.neutrinosdk.server.workers.purchase.data

import com.prinevo.neutrinosdk.server.workers.common.points.UserPointsData
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject

/**
 * The balance after a confirmed purchase.
 */
data class AfterConfirmPurchasePack(val userPointsData: UserPointsData) {
    fun toJSON(): JSONObject = JSONObject().also { it["userPointsData"] = userPointsData.toJSON() }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = AfterConfirmPurchasePack(UserPointsData.parseFromJSON(JSONHelper.takeJSON("userPointsData", json)))
    }
}
