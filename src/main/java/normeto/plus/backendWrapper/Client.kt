package normeto.plus.backendWrapper

import com.prinevo.neutrinosdk.clients.ClientCookieManager
import com.prinevo.neutrinosdk.clients.GeneralClientImpl
import com.prinevo.neutrinosdk.server.core.method_executor.url.BackendServerType
import com.prinevo.neutrinosdk.server.core.method_executor.url.BackendURL
import com.prinevo.neutrinosdk.server.workers.common.getAppMeta.GetAppMetaResult
import com.prinevo.neutrinosdk.site.js.JsInstagramClientImpl
import normeto.plus.Properties
import normeto.plus.coroutines.fromIO
import org.koin.core.component.KoinComponent

internal object Client : GeneralClientImpl(
    object : ClientCookieManager() {
        override fun clear() {
            ApiCookieManager.clear()
        }

        override fun getCookies(url: String?): String? {
            // A null URL yields an empty string, so callers never see null here.
            return if (url == null) {
                ""
            } else {
                ApiCookieManager.getCookies(url)
            }
        }

        override fun setCookies(url: String?, cookie: String?) {
            // Calls with a null URL or cookie are dropped silently.
            if (url == null) return
            if (cookie == null) return
            ApiCookieManager.setCookies(url, cookie)
        }

        override fun getCookie(url: String?, name: String?): Nothing {
            TODO()
        }
    },
    BackendURL(BackendServerType.RELEASE, Properties.BACKEND_VERSION),
    ClientLifeCycleManagerImpl,
    "a_i:3.2.0-334"
), KoinComponent {

    enum class EngineType {
        NATIVE, JS
    }

    // This is always JS, so the NATIVE branch below is never taken and the cast to
    // JsInstagramClientImpl is what runs.
    val engineType: EngineType
        get() = EngineType.JS

    val jsEngineTypeVersion: Int
        get() = if (engineType == EngineType.NATIVE) {
            -1
        } else {
            (instagramClient as JsInstagramClientImpl).clientEngine.version
        }

    // Wraps the blocking super.getAppMeta in fromIO so coroutine callers can suspend on it.
    suspend fun getAppMetaSuspended(): GetAppMetaResult = fromIO { super.getAppMeta() }

}
