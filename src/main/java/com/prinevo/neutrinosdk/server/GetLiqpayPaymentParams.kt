package com.prinevo.neutrinosdk.server

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject

/**
 * The signed form data of a Liqpay payment for one product.
 */
data class GetLiqpayPaymentParams(val data: String, val signature: String) {
    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = GetLiqpayPaymentParams(JSONHelper.takeString("data", json), JSONHelper.takeString("signature", json))
    }
}
