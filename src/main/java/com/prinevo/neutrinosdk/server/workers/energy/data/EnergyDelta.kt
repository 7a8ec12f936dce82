package com.prinevo.neutrinosdk.server.workers.energy.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject
import java.io.Serializable

/**
 * How much the user's energy changed since the backend last reported it.
 */
data class EnergyDelta(val delta: Double) : Serializable {
    fun toJSON(): JSONObject = JSONObject().also { it["delta"] = delta }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = EnergyDelta(JSONHelper.takeDouble("delta", json))
    }
}
