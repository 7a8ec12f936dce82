package com.prinevo.neutrinosdk.server.workers.referral.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject
import java.io.Serializable

/**
 * Whether a referral has a further reward for the inviter, and which.
 */
data class NextInviterReward(val isHasNextReward: Boolean, val reward: Reward?) : Serializable {
    fun toJSON(): JSONObject = JSONObject().also {
        it["hasNextReward"] = isHasNextReward
        it["reward"] = reward?.toJSON()
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = NextInviterReward(JSONHelper.takeBool("hasNextReward", json),
                (json["reward"] as JSONObject?)?.let { Reward.parseFromJSON(it) })
    }
}
