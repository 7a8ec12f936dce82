package com.prinevo.neutrinosdk.server.workers.purchase.data

import com.prinevo.neutrinosdk.server.workers.common.data.AccessLevelProperties
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONArray
import net.minidev.json.JSONObject

/**
 * The store's products: crystal packs and access level boosts.
 */
data class ProductsPack(val likePointsProducts: LikePointsProducts, val boostProducts: BoostProducts) {
    fun toJSON(): JSONObject = JSONObject().also {
        it["likePointsProducts"] = productsJSON(likePointsProducts.products)
        it["boostProducts"] = JSONObject().also { json ->
            json["products"] = JSONArray().also { array -> boostProducts.products.forEach { product -> array.add(product.toJSON()) } }
        }
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = ProductsPack(
                LikePointsProducts(parseProducts(JSONHelper.takeJSON("likePointsProducts", json))),
                BoostProducts(JSONHelper.takeJSONArray("products", JSONHelper.takeJSON("boostProducts", json))
                        .map { BoostProduct.parseFromJSON(it as JSONObject) }))

        private fun productsJSON(products: List<MarketProduct>) = JSONObject().also { json ->
            json["products"] = JSONArray().also { array -> products.forEach { array.add(it.toJSON()) } }
        }

        private fun parseProducts(json: JSONObject) = JSONHelper.takeJSONArray("products", json).map { MarketProduct.parseFromJSON(it as JSONObject) }
    }
}

/**
 * Products that buy crystals.
 */
data class LikePointsProducts(val products: List<MarketProduct>)

/**
 * Products that buy a higher access level for a time.
 */
data class BoostProducts(val products: List<BoostProduct>)

/**
 * A boost: its store id, how long it lasts, the access level it gives and whether it is offered
 * as a hot deal.
 */
data class BoostProduct(val productId: String, val durationSeconds: Int, val accessLevelProperties: AccessLevelProperties,
                        val isHotOffer: Boolean) {
    fun toJSON(): JSONObject = JSONObject().also {
        it["productId"] = productId
        it["durationSeconds"] = durationSeconds
        it["accessLevelProperties"] = accessLevelProperties
        it["hotOffer"] = isHotOffer
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = BoostProduct(JSONHelper.takeString("productId", json), JSONHelper.takeInt("durationSeconds", json),
                AccessLevelProperties.parseFromJSON(JSONHelper.takeJSON("accessLevelProperties", json)), JSONHelper.takeBool("hotOffer", json))
    }
}

/**
 * One store product: its store id and what it gives (crystals, or seconds of a boost).
 */
data class MarketProduct(val productId: String, val amount: Int) {
    fun toJSON(): JSONObject = JSONObject().also {
        it["productId"] = productId
        it["amount"] = amount
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = MarketProduct(JSONHelper.takeString("productId", json), JSONHelper.takeInt("amount", json))
    }
}
