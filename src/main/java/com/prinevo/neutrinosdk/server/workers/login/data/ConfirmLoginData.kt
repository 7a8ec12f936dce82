package com.prinevo.neutrinosdk.server.workers.login.data

import com.prinevo.neutrinosdk.server.utils.BackendConstants
import com.prinevo.neutrinosdk.server.workers.common.data.UserStats
import net.minidev.json.JSONObject

/**
 * A sign-in: the credentials and the user's current stats.
 */
data class ConfirmLoginData(val credentials: UserCredentials, val stats: UserStats) {
    fun toJSON(): JSONObject = JSONObject().also {
        it["credentials"] = credentials.toJSON()
        it[BackendConstants.fields.login.USER_STARS] = stats.toJSON()
    }
}
