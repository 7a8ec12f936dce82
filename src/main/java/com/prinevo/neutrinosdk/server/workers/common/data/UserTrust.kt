package com.prinevo.neutrinosdk.server.workers.common.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject
import java.io.Serializable

/**
 * The backend's view of the user: a donor (has paid), and whether the profile is nearly empty.
 */
data class UserTrust(val isUserDonor: Boolean, val isUserPageAlmostEmpty: Boolean) : Serializable {
    fun toJSON(): JSONObject = JSONObject().also {
        it["userDonor"] = isUserDonor
        it["userPageAlmostEmpty"] = isUserPageAlmostEmpty
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = UserTrust(JSONHelper.takeBool("userDonor", json),
                JSONHelper.takeBool("userPageAlmostEmpty", json))
    }
}
