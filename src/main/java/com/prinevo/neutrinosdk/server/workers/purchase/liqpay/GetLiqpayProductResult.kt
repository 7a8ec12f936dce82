/*
 * Maps a backend answer to the outcome of a product lookup, with the found product attached to OK.
 */
package com.prinevo.neutrinosdk.server.workers.purchase.liqpay

import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject

enum class GetLiqpayProductResult {
    OK {
        // OK is one shared enum instance, so each successful parse replaces the product seen
        // through any earlier OK result, and reading it before any parse throws.
        override lateinit var product: CrystalsLiqpayProductDTO

        override fun toString(): String = "OK(product=$product)"
    },
    NO_SUCH_PRODUCT {
        // There is no product for this result
        override var product: CrystalsLiqpayProductDTO
            get() = throw UnsupportedOperationException()
            set(value) = throw UnsupportedOperationException()
    };

    abstract var product: CrystalsLiqpayProductDTO

    companion object {
        /**
         * OK takes its product from the "product" key of the backend's answer.
         */
        @JvmStatic
        fun parseFromJSON(json: JSONObject): GetLiqpayProductResult = BackendResultParser.resultOf(GetLiqpayProductResult::class.java, json).also {
            // Only OK is given a product, since NO_SUCH_PRODUCT throws on any access.
            if (it == OK) it.product = CrystalsLiqpayProductDTO.parseFromJSON(JSONHelper.takeJSON("product", json))
        }
    }
}
