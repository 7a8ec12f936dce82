package com.prinevo.neutrinosdk.server.workers.earnings.followers.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject
import java.io.Serializable

/**
 * A user whom the owner followed and then left early; following again redeems the energy lost.
 */
data class DeceivedUser(val relationId: Long, val name: String, val avatarURL: String?, val energy: Double,
                        val followTask: FollowTask) : Serializable {
    fun toJSON(): JSONObject = JSONObject().also {
        it["relationId"] = relationId
        it["name"] = name
        it["avatarURL"] = avatarURL
        it["energy"] = energy
        it["followTask"] = followTask.toJSON()
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = DeceivedUser(JSONHelper.takeLong("relationId", json),
                JSONHelper.takeString("name", json), JSONHelper.takeString("avatarURL", json),
                JSONHelper.takeDouble("energy", json), FollowTask.parseFromJSON(JSONHelper.takeJSON("followTask", json)))
    }
}
