package com.quaroria.engine

import com.quaroria.client.log.SimpleLogger
import com.quaroria.engine.http.HttpCookieManager
import com.solbetro.neutrinosdkcore.sdk.http.HttpRequestExecutorImpl
import java.io.File
import java.net.URL
import net.minidev.json.JSONArray
import net.minidev.json.JSONObject
import net.minidev.json.JSONValue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.mozilla.javascript.JavaScriptException
import stubs.servers.SiteServer

/**
 * The engine runs stubs/servers/engine.js through the HTTP bridge against the site replacement.
 */
class JsEngineTest {

    private val site = SiteServer.start(0)

    @After
    fun stop() = site.stop()

    /** A cookie jar by host, as the WebView's keeps the site's session cookie. */
    private class Jar : HttpCookieManager {
        val cookies = HashMap<String, String>()
        override fun clear() = cookies.clear()
        override fun getCookies(url: String) = cookies[URL(url).host]
        override fun setCookies(url: String, cookie: String) {
            cookies[URL(url).host] = cookie.substringBefore(';')
        }
    }

    /** An engine signed in on the site as [user] (null: not signed in), through the login page. */
    private fun engine(user: String?, env: Map<String, Any?> = emptyMap()): JsEngine {
        val http = HttpRequestExecutorImpl(Jar(), null)
        if (user != null) http.post(site.startURL.substringBefore('?'), mapOf("username" to user, "next" to site.finishURL), emptyMap(), null)
        val links = JSONObject(mapOf("startURL" to site.startURL, "finishURL" to site.finishURL)).toJSONString()
        return JsEngine(File("stubs/servers/engine.js").readText(), 1, http, SimpleLogger { _, _ -> },
                env + ("web_view_authentication_links" to links))
    }

    private fun JsEngine.json(name: String, vararg args: Any?) = JSONValue.parse(call(name, *args)) as JSONObject

    @Test
    fun followChangesCountersAndFollowsMe() {
        val alice = engine("alice")
        assertEquals("OK", alice.json("followUser", "bob")["result"])
        assertEquals("ALREADY_FOLLOWING", alice.json("followUser", "bob")["result"])
        val bob = alice.json("getUserData", "bob")
        assertEquals(1, (bob["countersData"] as JSONObject)["followers"])
        assertEquals(true, (bob["profileState"] as JSONObject)["isFollowedByViewer"])

        val asBob = engine("bob")
        assertEquals(true, asBob.json("isFollowingMe", "alice")["followsViewer"])
        assertEquals(false, asBob.json("isFollowingMe", "dave")["followsViewer"])
        assertEquals("OK", alice.json("unfollowUser", "bob")["result"])
        assertEquals(false, asBob.json("isFollowingMe", "alice")["followsViewer"])
        assertEquals("USER_PAGE_IS_PRIVATE", alice.json("followUser", "carol")["result"])
    }

    @Test
    fun postsArePagedByCursor() {
        repeat(13) { site.addPost("dave") }
        val dave = engine("alice")
        val first = dave.json("getUserPosts", "https://site/dave/", null)
        val page = first["page"] as JSONObject
        assertEquals(12, (first["posts"] as JSONArray).size)
        assertEquals(true, page["hasNextPage"])
        val rest = dave.json("getUserPosts", "dave", page["endCursor"])
        assertEquals(2, (rest["posts"] as JSONArray).size)
        assertEquals(false, (rest["page"] as JSONObject)["hasNextPage"])
    }

    @Test
    fun siteErrorsLeaveAsJavaExceptionsAndApiCodes() {
        val alice = engine("alice", mapOf("userSecureKey" to "key"))
        val details = try {
            alice.call("getUserData", "nobody")
            ""
        } catch (e: JavaScriptException) {
            e.details()
        }
        assertEquals("com.prinevo.neutrinosdk.site.exceptions.logic.NoSuchUserException: nobody", details)
        assertTrue(runCatching { engine(null).call("getOwnerData") }.exceptionOrNull()!!.let {
            it is JavaScriptException && it.details().startsWith("com.prinevo.neutrinosdk.site.exceptions.logic.NotAuthenticatedException: ")
        })

        fun code(engine: JsEngine, name: String, vararg args: Any?) = (JSONValue.parse(engine.execute(name, *args).jsonString) as JSONObject)["resultCode"]
        assertEquals(-202, code(alice, "sendCrystals", "@nobody", 5))
        assertEquals(-101, code(alice, "sendCrystals", "bob", 0))
        assertEquals(-203, code(alice, "createLikesOrder", "NOPE", 10))
        val bobsPost = ((alice.json("getUserPosts", "bob", null)["posts"] as JSONArray)[0] as JSONObject)["post"] as JSONObject
        assertEquals(-203, code(alice, "createLikesOrder", (bobsPost["postLink"] as JSONObject)["code"], 10))
        assertEquals(-201, code(engine(null, mapOf("userSecureKey" to "key")), "sendCrystals", "bob", 5))
        // no backend given: the bridge throws, the script fails
        assertEquals(-2, code(alice, "enterTop", 1))
    }
}
