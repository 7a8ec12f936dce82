package normeto.plus.activities.settings.developers

import android.app.Activity
import android.app.Application
import android.webkit.CookieSyncManager
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.dorteza.android.ContextProvider
import com.prinevo.neutrinosdk.clients.data.AppPropertiesLoadStrategy
import com.prinevo.neutrinosdk.clients.result.AuthenticationResult
import com.prinevo.neutrinosdk.server.core.method_executor.url.BackendServerType
import com.solbetro.neutrinosdkcore.sdk.http.HttpRequestExecutorImpl
import normeto.plus.NavigationRouter
import normeto.plus.RxClient
import normeto.plus.backendWrapper.ApiCookieManager
import normeto.plus.backendWrapper.Client
import normeto.plus.dialogs.rateMeDialog.RateMeDialog
import normeto.plus.storage.topSubscriptions.DBStorage
import normeto.plus.storage.topSubscriptions.RelationEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.servers.BackendStubServer
import stubs.servers.SiteServer

/**
 * Developer settings are for test devices. The backend replacement names alice its tester and
 * lists, as test_devices, the devices from which she signed in; each sign-in first loads the core
 * properties, where DataUpdater hands the first list that names test_devices to PrevilegChecker
 * (once: the checker keeps its first answer). So the screen is refused after bob's sign-ins from
 * this device, and shown once alice signed in from it and the next sign-in loads the properties.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DevelopersSettingsActivityTest {
    private lateinit var site: SiteServer
    private lateinit var backend: BackendStubServer

    @Before
    fun setUp() {
        ContextProvider.init(RuntimeEnvironment.getApplication())
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication())
        site = SiteServer.start(0)
        backend = BackendStubServer.start(0, site)
        backend.testers += "alice"
        BackendServerType.RELEASE.setLink(backend.link)
        ApiCookieManager.clear()
        NavigationRouter.init()
    }

    @After
    fun tearDown() {
        Client.logout()
        BackendServerType.RELEASE.setLink(null)
        backend.stop()
        site.stop()
    }

    /** As the app's sign-in does: the core properties, the site's login page, the backend's login. */
    private fun signIn(user: String) {
        RxClient.loadClientAppProperties(AppPropertiesLoadStrategy.CAN_LOAD_PARSE_CONSTANTS, "core", "ads").toBlocking().value()
        Client.getClientAppProperties(AppPropertiesLoadStrategy.STRICT, "web_view_authentication")
        HttpRequestExecutorImpl(ApiCookieManager, null)
                .post(site.startURL.substringBefore('?'), mapOf("username" to user, "next" to site.finishURL), emptyMap(), null)
        assertSame(AuthenticationResult.OK, Client.login())
        Client.logout()
    }

    @Test
    fun refusedUntilATesterSignedInFromThisDeviceThenShown() {
        // the screen as the menu's dev_settings opens it
        val menu = Robolectric.buildActivity(Activity::class.java).setup().get()
        signIn("bob")
        signIn("bob")
        NavigationRouter.startDeveloperSettingsActivity(menu)
        assertNull(shadowOf(menu).nextStartedActivity)
        try {
            Robolectric.buildActivity(DevelopersSettingsActivity::class.java).create()
            fail("developer settings opened for a device that is not a tester's")
        } catch (e: RuntimeException) {
        }

        signIn("alice")
        signIn("alice")
        NavigationRouter.startDeveloperSettingsActivity(menu)
        val opened = shadowOf(menu).nextStartedActivity
        assertEquals(DevelopersSettingsActivity::class.java.name, opened?.component?.className)
        val activity = Robolectric.buildActivity(DevelopersSettingsActivity::class.java, opened).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("preferences_fragment") as PreferenceFragmentCompat
        assertTrue(fragment.findPreference<Preference>("app_info")!!.summary.toString().contains("3.2.0-334"))
        fragment.findPreference<Preference>("show_rate_me_dialog")!!.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is RateMeDialog)
    }

    @Test
    fun resettingRelationsKeepsOtherUsersRows() {
        val storage = DBStorage(RuntimeEnvironment.getApplication())
        storage.add(RelationEntity(1, 10), true)
        storage.add(RelationEntity(2, 20), true)

        assertEquals(1, storage.deleteAll(1))
        assertTrue(storage.isExists(RelationEntity(2, 20)))
    }
}
