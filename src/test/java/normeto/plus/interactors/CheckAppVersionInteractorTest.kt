package normeto.plus.interactors

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.webkit.CookieSyncManager
import android.widget.Button
import normeto.plus.R
import com.cyterix.updsys.UpdSysActivity
import com.dorteza.android.ContextProvider
import com.prinevo.neutrinosdk.server.core.method_executor.url.BackendServerType
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import normeto.plus.backendWrapper.Client
import normeto.plus.base.activities.DevWebViewActivity
import normeto.plus.interactors.CheckAppVersionInteractor.CheckStrategy
import normeto.plus.interactors.CheckAppVersionInteractor.Result
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.servers.BackendStubServer

/**
 * The update check against the version that the backend replacement publishes (this build is 334),
 * from a resumed screen, and the updater it opens: download of the file that the replacement
 * serves, with Fuel, then the install permission and the system's install screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CheckAppVersionInteractorTest {
    private lateinit var backend: BackendStubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ContextProvider.init(app)
        CookieSyncManager.createInstance(app)
        backend = BackendStubServer.start(0)
        BackendServerType.RELEASE.setLink(backend.link)
        // a resumed screen of the app, as the check needs
        Robolectric.buildActivity(DevWebViewActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        BackendServerType.RELEASE.setLink(null)
        backend.stop()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun <T> onUI(block: suspend () -> T): T? {
        var result: kotlin.Result<T>? = null
        GlobalScope.launch(Dispatchers.Main) { result = runCatching { block() } }
        waitFor { result != null }
        return result!!.getOrThrow()
    }

    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun newerVersionOpensTheUpdaterThatDownloadsAndAsksToInstall() {
        backend.publish("3.3.0-335")
        val result = onUI { CheckAppVersionInteractor(Client).check(CheckStrategy.ALL) }
        assertEquals(Result.Exists(335, "3.3.0", opened = true, force = false), result)
        val updater = Robolectric.buildActivity(UpdSysActivity::class.java, nextStarted()!!).setup().get()
        val button = { updater.findViewById<Button>(R.id.install_button) }
        waitFor { button()?.text?.startsWith("Download") == true }

        button().performClick()
        waitFor { button().text.startsWith("Install v3.3.0-335") }
        val file = File(updater.externalCacheDir, "apks/Normeto Plus.apk")
        assertEquals(backend.appMeta.appSize, file.length())

        // without the install permission the tap opens the system's setting for it
        button().performClick()
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, nextStarted()!!.action)
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        button().performClick()
        lateinit var install: Intent
        waitFor { nextStarted()?.also { install = it } != null }
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun forceOpensOnlyAForcedUpdateAndTryCheckWaitsADay() {
        backend.publish("3.3.0-335")
        val interactor = CheckAppVersionInteractor(Client)
        assertEquals(Result.Exists(335, "3.3.0", opened = false, force = false), onUI { interactor.tryCheck(CheckStrategy.FORCE) })
        assertNull(nextStarted())
        assertNull(onUI { interactor.tryCheck(CheckStrategy.ALL) })

        backend.publish("3.3.0-335", force = true)
        assertEquals(Result.Exists(335, "3.3.0", opened = true, force = true), onUI { CheckAppVersionInteractor(Client).tryCheck(CheckStrategy.FORCE) })
        assertEquals(UpdSysActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun sameOrOlderVersionDoesNothing() {
        for (version in listOf("3.2.0-334", "3.1.0-333")) {
            backend.publish(version, force = true)
            assertSame(Result.None, onUI { CheckAppVersionInteractor(Client).check(CheckStrategy.ALL) })
        }
        assertNull(nextStarted())
    }
}
