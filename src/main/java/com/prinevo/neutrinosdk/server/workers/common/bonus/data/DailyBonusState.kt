package com.prinevo.neutrinosdk.server.workers.common.bonus.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject
import java.io.Serializable

/**
 * Whether the daily bonus can be taken now, and if not, in how many seconds.
 */
data class DailyBonusState(val isCanGetDailyBonus: Boolean, val remainsSecondsToNext: Long) : Serializable {
    fun toJSON(): JSONObject = JSONObject().also {
        it["canGetDailyBonus"] = isCanGetDailyBonus
        it["remainsSecondsToNext"] = remainsSecondsToNext
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = DailyBonusState(JSONHelper.takeBool("canGetDailyBonus", json),
                JSONHelper.takeLong("remainsSecondsToNext", json))
    }
}
