package com.prinevo.neutrinosdk.server.workers.earnings.followers.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONArray
import net.minidev.json.JSONObject

/**
 * Suspects as the backend lists them, or as the owner reports them back after checking.
 */
data class SuspectStatePack(val suspects: List<SuspectState>) {
    fun toJSON(): JSONObject = JSONObject().also { json ->
        json["suspects"] = JSONArray().also { array -> suspects.forEach { array.add(it.toJSON()) } }
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = SuspectStatePack(
                JSONHelper.takeJSONArray("suspects", json).map { SuspectState.parseFromJSON(it as JSONObject) })
    }
}
