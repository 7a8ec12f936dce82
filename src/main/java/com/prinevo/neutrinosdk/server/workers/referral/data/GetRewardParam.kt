package com.prinevo.neutrinosdk.server.workers.referral.data

import net.minidev.json.JSONObject

/**
 * Which reward to take for which referral.
 */
data class GetRewardParam(val rewardId: Long, val referralId: Long) {
    fun toJSON(): JSONObject = JSONObject().also {
        it["rewardId"] = rewardId
        it["referralId"] = referralId
    }
}
