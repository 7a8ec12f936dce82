package com.prinevo.neutrinosdk.server.workers.top.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject
import java.io.Serializable

/**
 * How a user appears in the top: the name they chose for it, if any.
 */
data class TopUserSettings(val topName: String?) : Serializable {
    fun toJSON(): JSONObject = JSONObject().also { it["topName"] = topName }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = TopUserSettings(JSONHelper.takeString("topName", json))
    }
}
