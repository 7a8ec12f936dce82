package com.prinevo.neutrinosdk.server.workers.referral.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject

/**
 * What naming an inviter gave the new user.
 */
data class AfterSpecifyInviterPack(val gotCrystals: Int, val gotEnergy: Int) {
    fun toJSON(): JSONObject = JSONObject().also {
        it["gotCrystals"] = gotCrystals
        it["gotEnergy"] = gotEnergy
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = AfterSpecifyInviterPack(JSONHelper.takeInt("gotCrystals", json),
                JSONHelper.takeInt("gotEnergy", json))
    }
}
