package com.prinevo.neutrinosdk.server.workers.referral.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject
import java.io.Serializable

/**
 * A reward for a referral that the inviter has taken, and when (milliseconds).
 */
data class ConsumedReward(val reward: Reward, val consumptionTime: Long) : Serializable {
    fun toJSON(): JSONObject = JSONObject().also {
        it["reward"] = reward.toJSON()
        it["consumptionTime"] = consumptionTime
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = ConsumedReward(Reward.parseFromJSON(JSONHelper.takeJSON("reward", json)),
                JSONHelper.takeLong("consumptionTime", json))
    }
}
