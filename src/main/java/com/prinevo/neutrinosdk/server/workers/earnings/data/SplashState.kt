package com.prinevo.neutrinosdk.server.workers.earnings.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject
import java.io.Serializable

/**
 * Whether the app is to show the access level's splash screen.
 */
data class SplashState(val isNeedToShow: Boolean) : Serializable {
    fun toJSON(): JSONObject = JSONObject().also { it["needToShow"] = isNeedToShow }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = SplashState(JSONHelper.takeBool("needToShow", json))
    }
}
