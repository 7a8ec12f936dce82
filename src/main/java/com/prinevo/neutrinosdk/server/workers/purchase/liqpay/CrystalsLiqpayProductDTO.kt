/*
 * Carries one purchasable crystals offer and converts it to and from a net.minidev JSONObject.
 * toJSON writes every field under a key equal to its property name, and parseFromJSON reads those
 * same keys back, so the two stay in step only while their key lists match.
 */
package com.prinevo.neutrinosdk.server.workers.purchase.liqpay

import net.minidev.json.JSONObject

data class CrystalsLiqpayProductDTO(
        val productId: String,
        val crystals: Int,
        val productTitle: String,
        val price: Double,
        val currency: String,
        val data: String,
        val signature: String,
        val id: Long,
        val rank: Int,
        val hot: Boolean,
        val takeOff: Int,
        val details: String) {

    /**
     * Values go in as their boxed Kotlin types, so id stays a Long and price a Double inside the
     * map.
     */
    fun toJSON(): JSONObject {
        val map = JSONObject()
        map["productId"] = productId
        map["crystals"] = crystals
        map["productTitle"] = productTitle
        map["price"] = price
        map["currency"] = currency
        map["data"] = data
        map["signature"] = signature
        map["id"] = id
        map["rank"] = rank
        map["hot"] = hot
        map["takeOff"] = takeOff
        map["details"] = details
        return map
    }

    companion object {

        fun parseFromJSON(jsonObject: JSONObject): CrystalsLiqpayProductDTO {
            // Each cast throws if its key is missing or holds another type; only id is read
            // through Number, so both an Integer and a Long are accepted there.
            return CrystalsLiqpayProductDTO(
                    jsonObject["productId"] as String,
                    jsonObject["crystals"] as Int,
                    jsonObject["productTitle"] as String,
                    jsonObject["price"] as Double,
                    jsonObject["currency"] as String,
                    jsonObject["data"] as String,
                    jsonObject["signature"] as String,
                    (jsonObject["id"] as Number).toLong(),
                    jsonObject["rank"] as Int,
                    jsonObject["hot"] as Boolean,
                    jsonObject["takeOff"] as Int,
                    jsonObject["details"] as String)
        }
    }

}
