package com.prinevo.neutrinosdk.server.workers.energy.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONArray
import net.minidev.json.JSONObject
import java.io.Serializable

/**
 * The offers of the energy exchange, and the crystals that restoring a low energy costs.
 */
data class EnergyToCrystalsExchangePack(val items: List<EnergyToCrystalsExchangeItem>, val restorePrice: Int) : Serializable {
    fun toJSON(): JSONObject = JSONObject().also { json ->
        json["items"] = JSONArray().also { array -> items.forEach { array.add(it.toJSON()) } }
        json["restorePrice"] = restorePrice
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = EnergyToCrystalsExchangePack(
                JSONHelper.takeJSONArray("items", json).map { EnergyToCrystalsExchangeItem.parseFromJSON(it as JSONObject) },
                JSONHelper.takeInt("restorePrice", json))
    }
}
