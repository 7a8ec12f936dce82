package com.prinevo.neutrinosdk.server

import com.prinevo.neutrinosdk.clients.ClientCookieManager
import com.prinevo.neutrinosdk.server.core.method_executor.url.BackendServerType
import com.prinevo.neutrinosdk.server.core.method_executor.url.BackendURL
import com.prinevo.neutrinosdk.server.exceptions.BackendException
import com.prinevo.neutrinosdk.server.exceptions.InvalidBackendResponseCode
import com.prinevo.neutrinosdk.server.workers.common.data.UserStats
import com.prinevo.neutrinosdk.server.workers.common.points.GetUserPointsDataResult
import com.prinevo.neutrinosdk.server.workers.likes.cancelOrder.CancelLikeOrderResult
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeBid
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder
import com.prinevo.neutrinosdk.clients.data.PostLink
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.ConfirmLoginResult
import com.prinevo.neutrinosdk.server.workers.login.data.UserCredentials
import com.prinevo.neutrinosdk.server.workers.top.data.BuyPlaceInTopParam
import com.prinevo.neutrinosdk.site.data.CountersData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import stubs.servers.BackendStubServer

/**
 * BackendClientImpl against the backend stand-in, reached through BackendServerType.setLink.
 */
class BackendClientImplTest {
    private lateinit var server: BackendStubServer
    private lateinit var client: BackendClientImpl

    @Before
    fun setUp() {
        server = BackendStubServer.start(0)
        BackendServerType.RELEASE.setLink(server.link)
        client = BackendClientImpl(BackendURL(BackendServerType.RELEASE, 1), "a_i:3.2.0-334", NoCookies)
    }

    @After
    fun tearDown() {
        BackendServerType.RELEASE.setLink(null)
        server.stop()
    }

    private fun stats(deviceId: String) = UserStats(7, CountersData(1, 2, 3), "a_i:3.2.0-334", true, deviceId, null, "en", "US", "alice", 0)

    private fun signIn(siteId: Long = 7) = client.confirmLogin(UserCredentials(siteId, "alice"), stats("device-1"))

    @Test
    fun onlyAnOkLoginStoresTheSession() {
        val dummy = client.sessionData
        assertSame(ConfirmLoginResult.INVALID_DEVICE_ID, client.confirmLogin(UserCredentials(7, "alice"), stats("")))
        assertSame(dummy, client.sessionData)

        signIn()
        val session = client.sessionData
        client.confirmLogin(UserCredentials(7, "alice"), stats(""))
        assertSame(session, client.sessionData)
    }

    @Test
    fun backendErrorMessageAndUnknownResultCodeThrow() {
        try {
            client.loadUserPointsData()
            fail("the dummy session is not signed in")
        } catch (e: BackendException) {
            assertTrue(e.message!!.contains("not authenticated"))
        }
        signIn()
        for (code in listOf(GetUserPointsDataResult.values().size, GetUserPointsDataResult.IO_EXCEPTION.ordinal)) {
            server.method("/common/points/get") { GetUserPointsDataResult.values()[0] to mapOf("resultCode" to code) }
            try {
                client.loadUserPointsData()
                fail("result code $code is unknown")
            } catch (e: InvalidBackendResponseCode) {
            }
        }
    }

    @Test
    fun routeWithoutLeadingSlashReachesTheBackend() {
        signIn()
        val order = LikeOrder(404, 1, LikeBid(10, PostLink("alice", "p1")), 0, 10, false, 0, 0)
        assertSame(CancelLikeOrderResult.NO_SUCH_ORDER, client.cancelOrder(order))
    }

    @Test
    fun theTopListCarriesItsUsers() {
        signIn()
        client.buyPlaceInTop(BuyPlaceInTopParam(1))
        assertEquals(listOf("alice"), client.loadTopUsers().topUsers.map { it.userShortLink })
    }

    private object NoCookies : ClientCookieManager() {
        override fun clear() {}
        override fun getCookies(url: String?): String? = null
        override fun setCookies(url: String?, cookie: String?) {}
        override fun getCookie(url: String?, name: String?): String? = null
    }
}
