/*
 * Models one user entry in a top list, with counters, profile link, avatar, top-list settings,
 * follow statistics and the owner's relation to that user. parseFromJSON builds an instance from a
 * JSONObject and hands the three nested objects to their own parseFromJSON. toJSON writes every
 * field back under the same keys, using the nested toJSON methods. Only isFollowedByOwner is
 * mutable, so the follow flag can change on an existing instance while everything else stays
 * fixed.
 */
package com.prinevo.neutrinosdk.server.workers.top.data

import com.prinevo.neutrinosdk.site.data.CountersData
import net.minidev.json.JSONObject
import java.io.Serializable

data class TopUser(
    val id: Int,
    val countersData: CountersData,
    val userShortLink: String,
    val avatarURL: String,
    val remainsToBeInTopSeconds: Long,
    val topUserSettings: TopUserSettings,
    var isFollowedByOwner: Boolean,
    val followStats: TopUserFollowStats,
    val isDeceivedByOwner: Boolean,
    val rank: Int,
    /** What following this user pays (the app's top card shows it). */
    val crystalsReward: Int
) : Serializable {

    companion object {

        /**
         * Every field except rank and crystalsReward is required: a missing key or a value of another type makes the
         * cast throw instead of yielding a partial TopUser.
         */
        fun parseFromJSON(jsonObject: JSONObject): TopUser {

            // This casts to Int, not Number, so a value held as Long or Double throws here even
            // when it fits.
            val id = jsonObject["id"] as Int
            val countersData = CountersData.parseFromJSON(jsonObject["countersData"] as JSONObject)
            val userShortLink = jsonObject["userShortLink"] as String
            val avatarURL = jsonObject["avatarURL"] as String
            // Any Number is accepted and widened, so both Integer and Long values parse.
            val remainsToBeInTopSeconds = (jsonObject["remainsToBeInTopSeconds"] as Number).toLong()
            val topUserSettings = TopUserSettings.parseFromJSON(jsonObject["topUserSettings"] as JSONObject)
            val isFollowedByOwner =
                jsonObject["isFollowedByOwner"] as Boolean
            val followStats = TopUserFollowStats.parseFromJSON(jsonObject["followStats"] as JSONObject)
            val isDeceivedByOwner =
                jsonObject["isDeceivedByOwner"] as Boolean
            // rank is optional; anything that is not an Int falls back to 1
            val top_id: Int =
                jsonObject["rank"] as? Int ?: 1
            // An absent or non-Int reward yields 0 instead of failing the whole parse.
            val crystalsReward = jsonObject["crystalsReward"] as? Int ?: 0


            return TopUser(
                id,
                countersData,
                userShortLink,
                avatarURL,
                remainsToBeInTopSeconds,
                topUserSettings,
                isFollowedByOwner,
                followStats,
                isDeceivedByOwner,
                top_id,
                crystalsReward
            )
        }
    }

    fun toJSON(): JSONObject {
        val jsonObject = JSONObject()

        // These key names must match the ones parseFromJSON reads, or toJSON output will not parse
        // back.
        jsonObject["id"] = id
        jsonObject["countersData"] = countersData.toJSON()
        jsonObject["userShortLink"] = userShortLink
        jsonObject["avatarURL"] = avatarURL
        jsonObject["remainsToBeInTopSeconds"] = remainsToBeInTopSeconds
        jsonObject["topUserSettings"] = topUserSettings.toJSON()
        jsonObject["isFollowedByOwner"] = isFollowedByOwner
        jsonObject["followStats"] = followStats.toJSON()
        jsonObject["isDeceivedByOwner"] = isDeceivedByOwner
        // Rank is always written, so a rank that defaulted to 1 during parsing comes back as an
        // explicit 1.
        jsonObject["rank"] = rank
        jsonObject["crystalsReward"] = crystalsReward

        return jsonObject
    }
}
