package com.prinevo.neutrinosdk.server.workers.referral.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject
import java.io.Serializable

/**
 * How many users the owner has invited, and how many of them are active.
 */
data class InviterStats(val totalReferrals: Int, val totalActiveReferrals: Int) : Serializable {
    fun toJSON(): JSONObject = JSONObject().also {
        it["totalReferrals"] = totalReferrals
        it["totalActiveReferrals"] = totalActiveReferrals
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = InviterStats(JSONHelper.takeInt("totalReferrals", json),
                JSONHelper.takeInt("totalActiveReferrals", json))
    }
}
