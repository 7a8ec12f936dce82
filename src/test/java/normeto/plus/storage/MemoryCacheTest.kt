package normeto.plus.storage

import android.app.Application
import org.robolectric.RobolectricTestRunner
import com.prinevo.neutrinosdk.clients.data.PostLink
import com.prinevo.neutrinosdk.server.workers.common.data.ClientAppPropertiesContainer
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeBid
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MemoryCacheTest {

    private fun order(id: Int, gotLikes: Int = 0) =
            LikeOrder(id, 1, LikeBid(10, PostLink("owner", "p$id")), gotLikes, 10 - gotLikes, false, 0L, 0)

    @After
    fun clear() = MemoryCache.clear()

    @Test
    fun likeOrdersAreAddedOnceAndAnUpdateMovesTheOrderToTheEnd() {
        MemoryCache.likeOrders = listOf(order(1), order(2))

        assertFalse(MemoryCache.addLikeOrder(order(2, gotLikes = 5)))
        assertTrue(MemoryCache.addLikeOrder(order(3)))
        assertTrue(MemoryCache.updateLikeOrder(order(1, gotLikes = 4)))
        assertFalse(MemoryCache.updateLikeOrder(order(9)))
        assertEquals(listOf(2 to 0, 3 to 0, 1 to 4), MemoryCache.likeOrders.map { it.id to it.gotLikes })

        assertTrue(MemoryCache.remove(order(3)))
        assertEquals(listOf(2, 1), MemoryCache.likeOrders.map { it.id })
    }

    @Test
    fun clearDropsTheUserDataButKeepsBatteryAndServerProperties() {
        MemoryCache.likeOrders = listOf(order(1))
        MemoryCache.batteryLevel = 42
        MemoryCache.setClientAppProperties(ClientAppPropertiesContainer(hashMapOf("test_devices" to "a")))

        MemoryCache.clear()

        assertTrue(MemoryCache.likeOrders.isEmpty())
        assertEquals(null, MemoryCache.userPoints)
        assertEquals(42, MemoryCache.batteryLevel)
        assertEquals(setOf("a"), ClientAppProperties.testDevicesSet)
    }

    @Test
    fun serverPropertiesParseTestDevicesAndCookies() {
        val properties = ClientAppPropertiesContainer(hashMapOf(
                "test_devices" to " dev-1, dev-2,dev-1 ",
                "web_view_authentication_cookies" to """{"s":"1","b":["y",1],"n":5}"""))
        // Written to JSON and read back, as the backend sends them.
        MemoryCache.setClientAppProperties(ClientAppPropertiesContainer.parseFromJSON(properties.toJSON()))

        assertEquals(setOf("dev-1", "dev-2"), ClientAppProperties.testDevicesSet)
        assertEquals(mapOf("s" to listOf("1"), "b" to listOf("y")), ClientAppProperties.webViewAuthenticationCookies)
    }
}
