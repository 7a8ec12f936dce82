package com.prinevo.neutrinosdk.server.workers.top.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject
import java.io.Serializable

/**
 * The owner's place in the top: followers got, places bought and time left.
 */
data class UserTopState(val followStats: TopUserFollowStats, val purchaseStats: TopUserPurchaseStats,
                        val timeStats: TopUserTimeStats) : Serializable {
    fun toJSON(): JSONObject = JSONObject().also {
        it["followStats"] = followStats.toJSON()
        it["purchaseStats"] = purchaseStats.toJSON()
        it["timeStats"] = timeStats.toJSON()
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = UserTopState(TopUserFollowStats.parseFromJSON(JSONHelper.takeJSON("followStats", json)),
                TopUserPurchaseStats.parseFromJSON(JSONHelper.takeJSON("purchaseStats", json)),
                TopUserTimeStats.parseFromJSON(JSONHelper.takeJSON("timeStats", json)))
    }
}

/**
 * Whether the owner is in the top now, and for how many more seconds.
 */
data class TopUserTimeStats(val isUserInTop: Boolean, val remainsToBeInTopSeconds: Long) : Serializable {
    fun toJSON(): JSONObject = JSONObject().also {
        it["userInTop"] = isUserInTop
        it["remainsToBeInTopSeconds"] = remainsToBeInTopSeconds
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = TopUserTimeStats(JSONHelper.takeBool("userInTop", json),
                JSONHelper.takeLong("remainsToBeInTopSeconds", json))
    }
}
