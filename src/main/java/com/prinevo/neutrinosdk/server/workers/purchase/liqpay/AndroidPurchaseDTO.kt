/*
 * Holds one purchase entry and converts it to and from a json-smart JSONObject under the keys
 * uniqueId, message and rank.
 */
package com.prinevo.neutrinosdk.server.workers.purchase.liqpay

data class AndroidPurchaseDTO(val uniqueId: String,
                              val message: String, val rank: Long) {
    fun toJSON(): net.minidev.json.JSONObject {
        val jsonObject = net.minidev.json.JSONObject()
        jsonObject["uniqueId"] = uniqueId
        jsonObject["message"] = message
        jsonObject["rank"] = rank
        return jsonObject
    }

    companion object {
        fun parseFromJSON(jsonObject: net.minidev.json.JSONObject): AndroidPurchaseDTO {
            // rank is read through Number, so either an Integer or a Long box is accepted. Both
            // strings must be present and be strings, or the cast throws.
            return AndroidPurchaseDTO(
                    jsonObject["uniqueId"] as java.lang.String as String,
                    jsonObject["message"] as java.lang.String as String,
                    (jsonObject["rank"] as Number).toLong())
        }
    }
}
