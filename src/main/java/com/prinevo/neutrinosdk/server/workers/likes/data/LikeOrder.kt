package com.prinevo.neutrinosdk.server.workers.likes.data

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONArray
import net.minidev.json.JSONObject
import java.io.Serializable

/**
 * A like order of the owner: likes got so far and still awaited, whether it is complete and how
 * often other users complained about it.
 */
data class LikeOrder(val id: Int, val creatorId: Int, val likeBid: LikeBid, val gotLikes: Int, val waitingLikes: Int,
                     val isComplete: Boolean, val lastModificationTime: Long, val complainsCount: Int) : Serializable {
    fun toJSON(): JSONObject = JSONObject().also {
        it["id"] = id
        it["creatorId"] = creatorId
        it["likeBid"] = likeBid.toJSON()
        it["gotLikes"] = gotLikes
        it["waitingLikes"] = waitingLikes
        it["complete"] = isComplete
        it["lastModificationTime"] = lastModificationTime
        it["complainsCount"] = complainsCount
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = LikeOrder(JSONHelper.takeInt("id", json), JSONHelper.takeInt("creatorId", json),
                LikeBid.parseFromJSON(JSONHelper.takeJSON("likeBid", json)), JSONHelper.takeInt("gotLikes", json),
                JSONHelper.takeInt("waitingLikes", json), JSONHelper.takeBool("complete", json),
                JSONHelper.takeLong("lastModificationTime", json), JSONHelper.takeInt("complainsCount", json))

        @JvmStatic
        fun parseListFromJSON(array: JSONArray): List<LikeOrder> = array.map { parseFromJSON(it as JSONObject) }
    }
}
