package com.prinevo.neutrinosdk.server.workers.common.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject
import java.io.Serializable

/**
 * How long the user's access level lasts: for good, or for remainsSecondsToExpire more seconds.
 */
data class AccessLevelState(val isPersistent: Boolean, val remainsSecondsToExpire: Long) : Serializable {
    fun toJSON(): JSONObject = JSONObject().also {
        it["persistent"] = isPersistent
        it["remainsSecondsToExpire"] = remainsSecondsToExpire
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = AccessLevelState(JSONHelper.takeBool("persistent", json),
                JSONHelper.takeLong("remainsSecondsToExpire", json))
    }
}
