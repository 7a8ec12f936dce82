package com.prinevo.neutrinosdk.server.workers.referral.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject
import java.io.Serializable

/**
 * Whether a referral has a further reward for the inviter, and which, with whether it can be
 * claimed yet.
 */
data class NextInviterReward(val isHasNextReward: Boolean, private val next: RewardForReferral?) : Serializable {
    /**
     * The next reward; there only while [isHasNextReward].
     */
    val rewardForReferral: RewardForReferral
        get() = next ?: throw IllegalStateException("No next reward")

    fun toJSON(): JSONObject = JSONObject().also {
        it["hasNextReward"] = isHasNextReward
        it["rewardForReferral"] = next?.toJSON()
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = NextInviterReward(JSONHelper.takeBool("hasNextReward", json),
                (json["rewardForReferral"] as JSONObject?)?.let { RewardForReferral.parseFromJSON(it) })
    }
}
