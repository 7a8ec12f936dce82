package normeto.plus.application

import android.app.Application
import com.prinevo.neutrinosdk.server.workers.common.data.AccessLevelProperties
import com.prinevo.neutrinosdk.server.workers.common.data.UserAccessLevelProperties
import normeto.plus.storage.MemoryCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The ad counter's pacing as the screens call AdMobAds.show(): one step a call up to the ads
 * frequency (6 by default), none within 30 s of the last ad, none for an access level without ads.
 * No ad network is wired, so no ad is ever shown and the counter stays at the frequency.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdMobAdsTest {
    private fun field(name: String) = AdMobAds::class.java.getDeclaredField(name).apply { isAccessible = true }
    private var counter: Int
        get() = field("counter").getInt(AdMobAds)
        set(value) = field("counter").setInt(AdMobAds, value)

    @After
    fun tearDown() {
        MemoryCache.userAccessLevelProperties = null
        field("lastTime").setLong(AdMobAds, 0)
        counter = 1
    }

    @Test
    fun counterPacing() {
        counter = 1
        repeat(8) { AdMobAds.show() }
        assertEquals(6, counter)

        counter = 1
        field("lastTime").setLong(AdMobAds, System.currentTimeMillis() - 29_000)
        AdMobAds.show()
        assertEquals(1, counter)

        field("lastTime").setLong(AdMobAds, 0)
        MemoryCache.userAccessLevelProperties = UserAccessLevelProperties(AccessLevelProperties(1, 0, false), null, null)
        AdMobAds.show()
        assertEquals(1, counter)
    }
}
