package normeto.plus.activities.settings

import android.webkit.CookieSyncManager
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.dorteza.android.ContextProvider
import com.prinevo.neutrinosdk.clients.data.AppPropertiesLoadStrategy
import com.prinevo.neutrinosdk.clients.result.AuthenticationResult
import com.prinevo.neutrinosdk.server.core.method_executor.url.BackendServerType
import com.prinevo.neutrinosdk.server.workers.common.getDailyTip.UserLanguage
import com.solbetro.neutrinosdkcore.sdk.http.HttpRequestExecutorImpl
import normeto.plus.R
import normeto.plus.activities.launch.LaunchActivity
import normeto.plus.backendWrapper.ApiCookieManager
import normeto.plus.backendWrapper.Client
import normeto.plus.storage.MemoryCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.servers.BackendStubServer
import stubs.servers.SiteServer

/** The settings screen of a signed-in user (menu "settings"), with the app as the Application. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private lateinit var site: SiteServer
    private lateinit var backend: BackendStubServer

    @Before
    fun setUp() {
        ContextProvider.init(RuntimeEnvironment.getApplication())
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication())
        site = SiteServer.start(0)
        backend = BackendStubServer.start(0, site)
        BackendServerType.RELEASE.setLink(backend.link)
        ApiCookieManager.clear()
        // the site's login page (the WebView's part), then the backend login and what the main
        // screens cache: the session guard lets data screens open only with all of it
        Client.getAppMeta()
        Client.getClientAppProperties(AppPropertiesLoadStrategy.STRICT, "web_view_authentication")
        HttpRequestExecutorImpl(ApiCookieManager, null)
                .post(site.startURL.substringBefore('?'), mapOf("username" to "alice", "next" to site.finishURL), emptyMap(), null)
        Client.getClientAppProperties(AppPropertiesLoadStrategy.CAN_LOAD_PARSE_CONSTANTS, "core", "ads")
        assertSame(AuthenticationResult.OK, Client.login())
        MemoryCache.ownerData = Client.updateOwnerData().ownerData
        MemoryCache.userPoints = Client.loadUserPoints().userPointsData
        MemoryCache.userAccessLevelProperties = Client.getAccessLevelProperties().userAccessLevelProperties
        MemoryCache.dailyTip = Client.getDailyTip(AppPropertiesLoadStrategy.STRICT, UserLanguage("en")).dailyTip
    }

    @After
    fun tearDown() {
        Client.logout()
        MemoryCache.clear()
        BackendServerType.RELEASE.setLink(null)
        backend.stop()
        site.stop()
        stopKoin()
    }

    private fun fragment(activity: SettingsActivity) =
            activity.supportFragmentManager.findFragmentById(R.id.preferences_fragment) as PreferenceFragmentCompat

    @Test
    fun showsAppInfoAndLogOutResetsTheSessionAndGoesToLaunch() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val userId = Client.sessionData!!.userId
        val info = fragment(activity).findPreference<Preference>("app_info")!!.summary.toString()
        assertTrue(info, info.contains("3.2.0-334") && info.contains("$userId"))

        val logout = fragment(activity).findPreference<Preference>("logout")!!
        logout.onPreferenceClickListener!!.onPreferenceClick(logout)

        assertFalse(Client.isClientAlive)
        assertNull(MemoryCache.ownerData)
        assertTrue(activity.isFinishing)
        assertEquals(LaunchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aCheckBoxChangedOnTheScreenIsWhatSettingsManagerReads() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertTrue(SettingsManager.isShouldLoadPhotosInTop)
        fragment(activity).findPreference<CheckBoxPreference>("load_photos_in_top_check_box")!!.performClick()
        assertFalse(SettingsManager.isShouldLoadPhotosInTop)
    }
}
