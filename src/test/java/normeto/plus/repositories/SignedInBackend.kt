package normeto.plus.repositories

import android.os.Looper
import android.webkit.CookieSyncManager
import com.dorteza.android.ContextProvider
import com.prinevo.neutrinosdk.clients.data.AppPropertiesLoadStrategy
import com.prinevo.neutrinosdk.clients.result.AuthenticationResult
import com.prinevo.neutrinosdk.server.core.method_executor.url.BackendServerType
import com.solbetro.neutrinosdkcore.sdk.http.HttpRequestExecutorImpl
import normeto.plus.backendWrapper.ApiCookieManager
import normeto.plus.backendWrapper.Client
import normeto.plus.storage.MemoryCache
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.servers.BackendStubServer
import stubs.servers.SiteServer

/**
 * The backend and site replacements on 127.0.0.1 with [user] signed in through Client, in the
 * app's sign-in order (as ClientTest does).
 */
class SignedInBackend(user: String) {
    val site: SiteServer = SiteServer.start(0)
    val backend: BackendStubServer = BackendStubServer.start(0, site)

    init {
        ContextProvider.init(RuntimeEnvironment.getApplication())
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication())
        BackendServerType.RELEASE.setLink(backend.link)
        ApiCookieManager.clear()
        MemoryCache.clear()
        Client.getAppMeta()
        Client.getClientAppProperties(AppPropertiesLoadStrategy.STRICT, "web_view_authentication")
        HttpRequestExecutorImpl(ApiCookieManager, null)
                .post(site.startURL.substringBefore('?'), mapOf("username" to user, "next" to site.finishURL), emptyMap(), null)
        Client.getClientAppProperties(AppPropertiesLoadStrategy.CAN_LOAD_PARSE_CONSTANTS, "core", "ads")
        assertSame(AuthenticationResult.OK, Client.login())
    }

    val crystals: Int get() = Client.loadUserPoints().userPointsData.likePoints
    val energy: Int get() = Client.loadUserPoints().userPointsData.getEnergyAsInt()

    fun stop() {
        Client.logout()
        BackendServerType.RELEASE.setLink(null)
        backend.stop()
        site.stop()
    }

    companion object {
        /** Runs the main looper (Rx's and coroutines' main thread) until [condition] holds. */
        fun waitFor(condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 15_000
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                Thread.sleep(10)
            }
            assertTrue("timed out", condition())
        }
    }
}
