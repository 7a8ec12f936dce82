package com.prinevo.neutrinosdk.server.workers.referral.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject

/**
 * The referral as it stands after its reward was taken.
 */
data class AfterConsumeRewardPack(val referral: Referral) {
    fun toJSON(): JSONObject = JSONObject().also { it["referral"] = referral.toJSON() }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = AfterConsumeRewardPack(Referral.parseFromJSON(JSONHelper.takeJSON("referral", json)))
    }
}
