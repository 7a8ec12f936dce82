package normeto.plus.backendWrapper

import android.app.Application
import android.webkit.CookieSyncManager
import com.dorteza.android.ContextProvider
import com.prinevo.neutrinosdk.clients.data.AppPropertiesLoadStrategy
import com.prinevo.neutrinosdk.clients.data.PostLink
import com.prinevo.neutrinosdk.clients.result.AuthenticationResult
import com.prinevo.neutrinosdk.clients.result.GetPostDataResult
import com.prinevo.neutrinosdk.clients.result.GetUserDataResult
import com.prinevo.neutrinosdk.server.core.method_executor.url.BackendServerType
import com.prinevo.neutrinosdk.server.workers.common.getAppMeta.GetAppMetaResult
import com.prinevo.neutrinosdk.server.workers.common.getClientAppProperties.GetClientAppPropertiesResult
import com.prinevo.neutrinosdk.server.workers.likes.getLikeOrders.GetLikeOrdersResult
import com.prinevo.neutrinosdk.site.exceptions.logic.NoSuchPostException
import com.prinevo.neutrinosdk.site.exceptions.logic.NoSuchUserException
import com.prinevo.neutrinosdk.site.exceptions.logic.NotAuthenticatedException
import com.solbetro.neutrinosdkcore.sdk.http.HttpRequestExecutorImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.servers.BackendStubServer
import stubs.servers.SiteServer

/**
 * Client and ApiClient against the site and backend replacements, in the app's sign-in order: app
 * meta, the login page's links, the WebView login, the other properties, Client.login().
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ClientTest {
    private lateinit var site: SiteServer
    private lateinit var backend: BackendStubServer

    @Before
    fun setUp() {
        // what the program's start does (DortezaInitProvider, AppInitializer)
        ContextProvider.init(RuntimeEnvironment.getApplication())
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication())
        site = SiteServer.start(0)
        backend = BackendStubServer.start(0, site)
        BackendServerType.RELEASE.setLink(backend.link)
        ApiCookieManager.clear()
    }

    @After
    fun tearDown() {
        Client.logout()
        BackendServerType.RELEASE.setLink(null)
        backend.stop()
        site.stop()
    }

    /** The WebView's part: the site's login page sets the session cookie in the WebView's jar. */
    private fun signIn(user: String?): AuthenticationResult {
        assertSame(GetAppMetaResult.OK, Client.getAppMeta())
        assertSame(GetClientAppPropertiesResult.OK, Client.getClientAppProperties(AppPropertiesLoadStrategy.STRICT, "web_view_authentication"))
        if (user != null) HttpRequestExecutorImpl(ApiCookieManager, null)
                .post(site.startURL.substringBefore('?'), mapOf("username" to user, "next" to site.finishURL), emptyMap(), null)
        assertSame(GetClientAppPropertiesResult.OK, Client.getClientAppProperties(AppPropertiesLoadStrategy.CAN_LOAD_PARSE_CONSTANTS, "core", "ads"))
        return Client.login()
    }

    @Test
    fun signInThenOwnerDataAndFirstPostsPage() {
        assertSame(AuthenticationResult.OK, signIn("alice"))
        val owner = Client.updateOwnerData().ownerData
        assertEquals("alice", owner.shortLink)
        assertEquals(backend.user(owner.id)!!.id, Client.sessionData.userId)
        val posts = Client.loadUserPosts(owner.shortLink, null).postsPack.posts
        assertEquals(2, posts.size)
        assertTrue(posts.all { it.postLink.userName == "alice" })
        assertEquals(posts.map { it.id }, owner.firstPostsPack.posts.map { it.id })
    }

    @Test
    fun likeOrderThroughApiClientIsInTheBackendsOrderList() {
        assertSame(AuthenticationResult.OK, signIn("alice"))
        val code = Client.loadUserPosts("alice", null).postsPack.posts.first().postLink.code
        val result = ApiClient(RuntimeEnvironment.getApplication()).createLikesOrder(code, 10).asApiResult()
        assertTrue(result.status is ApiStatus.Success)
        val orders = Client.loadLikeOrders()
        assertSame(GetLikeOrdersResult.OK, orders)
        assertEquals(listOf(code to 10), orders.likeOrders.map { it.likeBid.postLink.code to it.likeBid.needLikes })
    }

    @Test
    fun manualLikeTaskIsConfirmedOnlyAfterTheLikeAndRewards() {
        assertSame(AuthenticationResult.OK, signIn("bob"))
        val code = Client.loadUserPosts("bob", null).postsPack.posts.first().postLink.code
        assertTrue(ApiClient(RuntimeEnvironment.getApplication()).createLikesOrder(code, 5).asApiResult().status is ApiStatus.Success)
        Client.logout()
        ApiCookieManager.clear()

        assertSame(AuthenticationResult.OK, signIn("alice"))
        val api = ApiClient(RuntimeEnvironment.getApplication())
        val task = api.prepareManualLikeTask().asApiResult()
        assertEquals(code, task.dataJson.getJSONObject("loadedPost").getJSONObject("postLink").getString("code"))
        val early = api.confirmManualLikeTask(task.jsMethodResult.jsonString, "crystals").asApiResult()
        assertEquals(SDKErrors.INSTAGRAM_ERRORS_ACTION_NOT_PROCESSED, SDKErrors.parse(early.resultCode))

        HttpRequestExecutorImpl(ApiCookieManager, null).post("${site.url}/api/posts/$code/like", emptyMap(), emptyMap(), null)
        val confirmed = api.confirmManualLikeTask(task.jsMethodResult.jsonString, "crystals").asApiResult().dataJson
        assertEquals(0, confirmed.getInt("resultCode"))
        assertEquals(BackendStubServer.TASK_CRYSTALS, confirmed.getJSONObject("reward").getInt("crystals"))
        assertEquals(BackendStubServer.START_CRYSTALS + BackendStubServer.TASK_CRYSTALS, confirmed.getJSONObject("userPoints").getInt("crystals"))
        val again = api.confirmManualLikeTask(task.jsMethodResult.jsonString, "crystals").asApiResult().dataJson
        assertTrue(again.getInt("resultCode") != 0)
    }

    @Test
    fun siteFailuresComeBackAsTheSdksExceptions() {
        val notSignedIn = signIn(null)
        assertSame(AuthenticationResult.NOT_AUTHENTICATED, notSignedIn)
        assertTrue(notSignedIn.throwable is NotAuthenticatedException)

        assertSame(AuthenticationResult.OK, signIn("bob"))
        val noUser = Client.getUserData("nobody")
        assertSame(GetUserDataResult.NO_SUCH_USER_EXCEPTION, noUser)
        assertTrue(noUser.throwable is NoSuchUserException)
        val alicesPost = Client.loadUserPosts("alice", null).postsPack.posts.first().postLink
        val noPost = Client.loadPostData(PostLink("bob", alicesPost.code))
        assertSame(GetPostDataResult.NO_SUCH_POST_EXCEPTION, noPost)
        assertTrue(noPost.throwable is NoSuchPostException)
        assertSame(GetPostDataResult.OK, Client.loadPostData(alicesPost))
    }
}
