package normeto.plus.activities.settings.developers

import android.app.Application
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.dorteza.android.ContextProvider
import com.prinevo.neutrinosdk.server.core.method_executor.url.BackendServerType
import normeto.plus.NavigationRouter
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.servers.BackendStubServer
import utils.PrevilegChecker

/** Developer settings: refused for a device that is not on the testers' list, shown for one that is. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DevelopersSettingsActivityTest {
    private lateinit var backend: BackendStubServer

    /** What PrevilegChecker.init sets from the backend's test_devices at the app's start. */
    private fun setDevice(developer: Boolean) = listOf("isDeveloper", "isTester").forEach {
        PrevilegChecker::class.java.getDeclaredField(it).apply { isAccessible = true }.setBoolean(null, developer)
    }

    @Before
    fun setUp() {
        ContextProvider.init(RuntimeEnvironment.getApplication())
        // the app info shows the engine's version, which the engine loads from the backend
        backend = BackendStubServer.start(0)
        BackendServerType.RELEASE.setLink(backend.link)
        NavigationRouter.init()
    }

    @After
    fun tearDown() {
        setDevice(false)
        BackendServerType.RELEASE.setLink(null)
        backend.stop()
    }

    @Test
    fun refusedForANonTester() {
        setDevice(false)
        try {
            Robolectric.buildActivity(DevelopersSettingsActivity::class.java).create()
            fail("developer settings opened for a non-tester")
        } catch (e: RuntimeException) {
        }
    }

    @Test
    fun shownForATesterDevice() {
        setDevice(true)
        val activity = Robolectric.buildActivity(DevelopersSettingsActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("preferences_fragment") as PreferenceFragmentCompat
        assertTrue(fragment.findPreference<Preference>("app_info")!!.summary.toString().contains("3.2.0-334"))
        assertTrue(fragment.findPreference<Preference>("show_rate_me_dialog") != null)
    }
}
