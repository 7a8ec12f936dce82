package com.prinevo.neutrinosdk.server.workers.energy.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONArray
import net.minidev.json.JSONObject
import java.io.Serializable
import java.util.Date

/**
 * The user's energy changes, one entry a day.
 */
data class EnergyStats(val transactions: MutableList<AggregatedEnergyTransaction>) : Serializable {
    fun toJSON(): JSONObject = JSONObject().also { json ->
        json["transactions"] = JSONArray().also { array -> transactions.forEach { array.add(it.toJSON()) } }
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = EnergyStats(JSONHelper.takeJSONArray("transactions", json)
                .map { AggregatedEnergyTransaction.parseFromJSON(it as JSONObject) }.toMutableList())
    }
}

/**
 * The energy changes of one day; date is sent as milliseconds.
 */
data class AggregatedEnergyTransaction(val date: Date, val transactions: List<EnergyTransaction>) : Serializable {
    fun toJSON(): JSONObject = JSONObject().also { json ->
        json["date"] = date.time
        json["transactions"] = JSONArray().also { array -> transactions.forEach { array.add(it.toJSON()) } }
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = AggregatedEnergyTransaction(Date(JSONHelper.takeLong("date", json)),
                JSONHelper.takeJSONArray("transactions", json).map { EnergyTransaction.parseFromJSON(it as JSONObject) })
    }
}

/**
 * One change of energy (negative when spent) and what caused it.
 */
data class EnergyTransaction(val energy: Double, val reason: String) : Serializable {
    fun toJSON(): JSONObject = JSONObject().also {
        it["energy"] = energy
        it["reason"] = reason
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = EnergyTransaction(JSONHelper.takeDouble("energy", json), JSONHelper.takeString("reason", json))
    }
}
