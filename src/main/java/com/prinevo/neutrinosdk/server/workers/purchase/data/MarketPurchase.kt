package com.prinevo.neutrinosdk.server.workers.purchase.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject

/**
 * A purchase as the app store reports it, to be confirmed by the backend.
 */
data class MarketPurchase(val orderId: String, val packageName: String, val productId: String, val purchaseTime: Long,
                          val purchaseToken: String) {
    fun toJSON(): JSONObject = JSONObject().also {
        it["orderId"] = orderId
        it["packageName"] = packageName
        it["productId"] = productId
        it["purchaseTime"] = purchaseTime
        it["purchaseToken"] = purchaseToken
    }

    companion object {
        /**
         * Reads the store's purchase JSON (its orderId, packageName, productId, purchaseTime and
         * purchaseToken keys).
         */
        @JvmStatic
        fun parseFromJSONString(json: String) = JSONHelper.parse(json).let {
            MarketPurchase(JSONHelper.takeString("orderId", it), JSONHelper.takeString("packageName", it),
                    JSONHelper.takeString("productId", it), JSONHelper.takeLong("purchaseTime", it),
                    JSONHelper.takeString("purchaseToken", it))
        }
    }
}
