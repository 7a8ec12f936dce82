package com.prinevo.neutrinosdk.server.workers.common.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject
import java.io.Serializable

/**
 * What an access level gives: its rank, the daily bonus in crystals and whether ads are shown.
 */
data class AccessLevelProperties(val rank: Int, val bonusPointsAmount: Int, val isShowAds: Boolean) : Serializable {
    fun toJSON(): JSONObject = JSONObject().also {
        it["rank"] = rank
        it["bonusPointsAmount"] = bonusPointsAmount
        it["showAds"] = isShowAds
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = AccessLevelProperties(JSONHelper.takeInt("rank", json),
                JSONHelper.takeInt("bonusPointsAmount", json), JSONHelper.takeBool("showAds", json))
    }
}
