package com.prinevo.neutrinosdk.server.workers.top.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject

/**
 * The energy the owner got for punishing a deceiver.
 */
data class AfterPunishPack(val gotEnergy: Double) {
    fun toJSON(): JSONObject = JSONObject().also { it["gotEnergy"] = gotEnergy }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = AfterPunishPack(JSONHelper.takeDouble("gotEnergy", json))
    }
}
