package com.prinevo.neutrinosdk.server.workers.referral.data

import com.prinevo.neutrinosdk.server.workers.common.data.BackendUserData
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONArray
import net.minidev.json.JSONObject

/**
 * The owner's side of the referral program: their own inviter (if any), their backend state, a
 * page of their referrals, the rewards an inviter can earn and their totals.
 */
data class InviterData(val inviter: Referral?, val userProperties: BackendUserData, val isThereUnconfirmedReferral: Boolean,
                       val referralsPack: ReferralsPack, val rewards: MutableList<Reward>, val inviterStats: InviterStats) {
    fun toJSON(): JSONObject = JSONObject().also { json ->
        json["inviter"] = inviter?.toJSON()
        json["userProperties"] = userProperties.toJSON()
        json["thereUnconfirmedReferral"] = isThereUnconfirmedReferral
        json["referralsPack"] = referralsPack.toJSON()
        json["rewards"] = JSONArray().also { array -> rewards.forEach { array.add(it.toJSON()) } }
        json["inviterStats"] = inviterStats.toJSON()
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = InviterData((json["inviter"] as JSONObject?)?.let { Referral.parseFromJSON(it) },
                BackendUserData.parseFromJSON(JSONHelper.takeJSON("userProperties", json)),
                JSONHelper.takeBool("thereUnconfirmedReferral", json),
                ReferralsPack.parseFromJSON(JSONHelper.takeJSON("referralsPack", json)),
                JSONHelper.takeJSONArray("rewards", json).map { Reward.parseFromJSON(it as JSONObject) }.toMutableList(),
                InviterStats.parseFromJSON(JSONHelper.takeJSON("inviterStats", json)))
    }
}
