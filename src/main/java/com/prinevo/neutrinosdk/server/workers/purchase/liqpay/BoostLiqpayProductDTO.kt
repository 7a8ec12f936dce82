/*
 * Describes one boost product, with its duration, price, currency, data and signature strings and
 * display fields, and converts it to and from a json-smart JSONObject. toJSON writes each property
 * under a key of the same name, and parseFromJSON reads those same keys back. An object therefore
 * survives the round trip unchanged.
 */
package com.prinevo.neutrinosdk.server.workers.purchase.liqpay

data class BoostLiqpayProductDTO(
        val productId: String,
        val durationSeconds: Int,
        val productTitle: String,
        val price: Double,
        val currency: String,
        val data: String,
        val signature: String,
        val id: Long,
        val rank: Int,
        val hot: Boolean,
        val takeOff: Int,
        val details: String
) {
    fun toJSON(): net.minidev.json.JSONObject {
        val jsonObject = net.minidev.json.JSONObject()
        jsonObject["productId"] = productId
        jsonObject["durationSeconds"] = durationSeconds
        jsonObject["productTitle"] = productTitle
        jsonObject["price"] = price
        jsonObject["currency"] = currency
        jsonObject["data"] = data
        jsonObject["signature"] = signature
        jsonObject["id"] = id
        jsonObject["rank"] = rank
        jsonObject["hot"] = hot
        jsonObject["takeOff"] = takeOff
        jsonObject["details"] = details
        return jsonObject
    }

    companion object {
        fun parseFromJSON(jsonObject: net.minidev.json.JSONObject): BoostLiqpayProductDTO {
            // Only id is read through Number and widened to Long. durationSeconds, rank and
            // takeOff must arrive boxed exactly as Integer, price must arrive as a Double, and
            // every key must be present. Otherwise the cast throws; for example, a rank stored as
            // a Long fails here even if its value would fit an Int.
            return BoostLiqpayProductDTO(
                    jsonObject["productId"] as java.lang.String as String,
                    jsonObject["durationSeconds"] as Int,
                    jsonObject["productTitle"] as java.lang.String as String,
                    jsonObject["price"] as Double,
                    jsonObject["currency"] as java.lang.String as String,
                    jsonObject["data"] as java.lang.String as String,
                    jsonObject["signature"] as java.lang.String as String,
                    (jsonObject["id"] as Number).toLong(),
                    jsonObject["rank"] as Int,
                    jsonObject["hot"] as Boolean,
                    jsonObject["takeOff"] as Int,
                    jsonObject["details"] as java.lang.String as String
            )
        }
    }

}
