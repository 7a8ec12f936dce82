/*
 * Bundles crystal products, boost products and not-yet-seen purchases with an SMS-payment flag,
 * and converts the bundle to and from a json-smart JSONObject. Each list is serialized by handing
 * every element to its own type's toJSON. parseFromJSON mirrors this by handing every array entry
 * to that type's parseFromJSON, reading the same keys that toJSON writes.
 */
package com.prinevo.neutrinosdk.server.workers.purchase.liqpay

import net.minidev.json.JSONArray

data class AndroidProductsAndPurchases(
        val productCrystals: List<CrystalsLiqpayProductDTO>,
        val boostProductProducts: List<BoostLiqpayProductDTO>,
        val notSeenPurchases: List<AndroidPurchaseDTO>,
        val smsPaymentAvailable: Boolean) {

    fun toJSON(): net.minidev.json.JSONObject {
        val jsonObject = net.minidev.json.JSONObject()
        val products = JSONArray()
        val purchases = JSONArray()
        val boostProducts = JSONArray()

        for (product in productCrystals)
            products.add(product.toJSON())
        for (adPurchase in notSeenPurchases)
            purchases.add(adPurchase.toJSON())
        for (boostProduct in boostProductProducts)
            boostProducts.add(boostProduct.toJSON())


        // The "purchases" key is always written as an empty array. The not-seen purchases go under
        // "notSeenPurchases", and parseFromJSON never reads "purchases".
        jsonObject["purchases"] = JSONArray()
        jsonObject["notSeenPurchases"] = purchases
        jsonObject["products"] = products
        jsonObject["boostProducts"] = boostProducts
        jsonObject["smsPaymentAvailable"] = smsPaymentAvailable
        return jsonObject

    }

    companion object {
        fun parseFromJSON(jsonObject: net.minidev.json.JSONObject): AndroidProductsAndPurchases {
            val products = ArrayList<CrystalsLiqpayProductDTO>()
            val purchases = ArrayList<AndroidPurchaseDTO>()
            val boostProducts = ArrayList<BoostLiqpayProductDTO>()

            // If a key is missing or holds something other than a JSONArray, these casts throw, so
            // the whole parse fails rather than producing an empty list.
            val iosProducts = jsonObject["products"] as net.minidev.json.JSONArray
            val iosPurchases = jsonObject["notSeenPurchases"] as net.minidev.json.JSONArray
            val iosBoostProducts = jsonObject["boostProducts"] as net.minidev.json.JSONArray

            for (iosProduct in iosProducts)
                products.add(CrystalsLiqpayProductDTO.parseFromJSON(iosProduct as net.minidev.json.JSONObject))
            for (iosPurchase in iosPurchases)
                purchases.add(AndroidPurchaseDTO.parseFromJSON(iosPurchase as net.minidev.json.JSONObject))
            for (iosBoostProduct in iosBoostProducts)
                boostProducts.add(BoostLiqpayProductDTO.parseFromJSON(iosBoostProduct as net.minidev.json.JSONObject))
            // A missing flag or a non-Boolean value also makes this cast throw.
            val smsPaymentAvailable = jsonObject["smsPaymentAvailable"] as Boolean

            // The arguments follow the constructor order: crystals, then boosts, then purchases.
            return AndroidProductsAndPurchases(products, boostProducts, purchases, smsPaymentAvailable)
        }
    }


}
