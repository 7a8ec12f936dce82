package com.prinevo.neutrinosdk.server.workers.common.bonus.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject

/**
 * What taking the daily bonus gave: the crystals and the bonus state after it.
 */
data class AfterGetDailyBonusPack(val dailyBonusState: DailyBonusState, val gotBonusLikePoints: Int) {
    fun toJSON(): JSONObject = JSONObject().also {
        it["dailyBonusState"] = dailyBonusState.toJSON()
        it["gotBonusLikePoints"] = gotBonusLikePoints
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = AfterGetDailyBonusPack(
                DailyBonusState.parseFromJSON(JSONHelper.takeJSON("dailyBonusState", json)),
                JSONHelper.takeInt("gotBonusLikePoints", json))
    }
}
