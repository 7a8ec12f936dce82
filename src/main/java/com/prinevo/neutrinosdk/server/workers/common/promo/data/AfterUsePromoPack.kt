package com.prinevo.neutrinosdk.server.workers.common.promo.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject

/**
 * What a used promo code gave: the crystals added to the balance.
 */
data class AfterUsePromoPack(val gotBenefits: Int) {
    fun toJSON(): JSONObject = JSONObject().also { it["gotBenefits"] = gotBenefits }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = AfterUsePromoPack(JSONHelper.takeInt("gotBenefits", json))
    }
}
