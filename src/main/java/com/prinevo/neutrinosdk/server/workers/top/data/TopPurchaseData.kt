package com.prinevo.neutrinosdk.server.workers.top.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject
import java.io.Serializable

/**
 * One bought stay in the top: how many seconds, and when (milliseconds).
 */
data class TopPurchaseData(val seconds: Long, val date: Long) : Serializable {
    fun toJSON(): JSONObject = JSONObject().also {
        it["seconds"] = seconds
        it["date"] = date
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = TopPurchaseData(JSONHelper.takeLong("seconds", json), JSONHelper.takeLong("date", json))
    }
}
