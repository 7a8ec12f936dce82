package com.prinevo.neutrinosdk.server.workers.common.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject
import java.io.Serializable

/**
 * The tip of the day, in the language asked for.
 */
data class DailyTip(val id: Long, val text: String) : Serializable {
    fun toJSON(): JSONObject = JSONObject().also {
        it["id"] = id
        it["text"] = text
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = DailyTip(JSONHelper.takeLong("id", json), JSONHelper.takeString("text", json))
    }
}
