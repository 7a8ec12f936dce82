package com.prinevo.neutrinosdk.site.js

import com.prinevo.neutrinosdk.clients.data.PostLink
import com.prinevo.neutrinosdk.site.data.CertainPost
import com.prinevo.neutrinosdk.site.data.OwnerData
import com.prinevo.neutrinosdk.site.data.PostsPack
import com.prinevo.neutrinosdk.site.data.UserData
import com.prinevo.neutrinosdk.site.data.result.FollowUserResult
import com.prinevo.neutrinosdk.site.data.result.UnfollowUserResult
import com.prinevo.neutrinosdk.site.js.core.MethodWrapper
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import com.quaroria.engine.JsEngine
import net.minidev.json.JSONObject

/**
 * The site client that runs on the engine script: each call is one script function, run through
 * MethodWrapper, which turns script failures into the SDK's exceptions (NoSuchUserException,
 * NotAuthenticatedException, IOException, ...).
 */
class JsInstagramClientImpl(val clientEngine: JsEngine) {

    private fun <R> run(function: String, vararg args: Any?, parse: (JSONObject) -> R): R =
            object : MethodWrapper<R>() {
                override fun extractMethodResult(): R = parse(JSONHelper.parse(clientEngine.call(function, *args)))
            }.execute()

    fun getOwnerData(): OwnerData = run("getOwnerData") {
        UserData.parseFromJSON(it).run { OwnerData(id, name, shortLink, avatarURL, countersData, firstPostsPack, profileState) }
    }

    fun getUserData(shortLink: String): UserData = run("getUserData", shortLink) { UserData.parseFromJSON(it) }

    /** [cursor]: the endCursor of the page before, null for the first page. */
    fun loadUserPosts(shortLink: String, cursor: String?): PostsPack = run("getUserPosts", shortLink, cursor) { PostsPack.parseFromJSON(it) }

    fun loadPostData(postLink: PostLink): CertainPost = run("getPost", postLink.userName, postLink.code) { CertainPost.parseFromJSON(it) }

    fun follow(shortLink: String): FollowUserResult = run("followUser", shortLink) {
        val result = FollowUserResult.valueOf(JSONHelper.takeString("result", it))
        if (result == FollowUserResult.OK) result.setUserData(UserData.parseFromJSON(JSONHelper.takeJSON("userData", it))) else result
    }

    fun unfollow(shortLink: String): UnfollowUserResult = run("unfollowUser", shortLink) {
        UnfollowUserResult.valueOf(JSONHelper.takeString("result", it))
    }

    /** Does this user follow the signed-in user. */
    fun isFollowingMe(shortLink: String): Boolean = run("isFollowingMe", shortLink) { JSONHelper.takeBool("followsViewer", it) }
}
