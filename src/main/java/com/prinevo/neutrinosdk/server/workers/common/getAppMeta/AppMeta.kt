package com.prinevo.neutrinosdk.server.workers.common.getAppMeta

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject

/**
 * The newest release of the app: its version, where to get it, its size in bytes and whether it
 * must be installed.
 */
data class AppMeta(val versionCode: Int, val versionName: String, val appURL: String, val forceInstall: Boolean,
                   val appSize: Long, val localizedDescription: String) {
    fun toJSON(): JSONObject = JSONObject().also {
        it["versionCode"] = versionCode
        it["versionName"] = versionName
        it["appURL"] = appURL
        it["forceInstall"] = forceInstall
        it["appSize"] = appSize
        it["localizedDescription"] = localizedDescription
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = AppMeta(JSONHelper.takeInt("versionCode", json),
                JSONHelper.takeString("versionName", json), JSONHelper.takeString("appURL", json),
                JSONHelper.takeBool("forceInstall", json), JSONHelper.takeLong("appSize", json),
                JSONHelper.takeString("localizedDescription", json))
    }
}
