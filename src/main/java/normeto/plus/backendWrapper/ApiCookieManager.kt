package normeto.plus.backendWrapper

import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.quaroria.engine.http.HttpCookieManager

internal object ApiCookieManager : HttpCookieManager {

    const val TAG = "ApiCookieManager"
    private val webkitCookieSyncManager: CookieSyncManager = CookieSyncManager.getInstance()
    /**
     * Cookies are accepted from the moment this object is created, before any request uses it.
     */
    private val webkitCookieManager: CookieManager = CookieManager.getInstance().also {
        it.setAcceptCookie(true)
    }

    override fun clear() {
        if (webkitCookieManager.hasCookies()) {
            // removeAllCookies exists only from API 21; older devices fall back to the legacy
            // removal calls.
            if (Build.VERSION.SDK_INT >= 21) {
                webkitCookieManager.removeAllCookies(null)
            } else {
                webkitCookieManager.removeAllCookie()
                webkitCookieManager.removeExpiredCookie()
                webkitCookieManager.removeSessionCookie()
            }
            sync()
        }
    }

    override fun getCookies(url: String): String {
        // Returns an empty string, never null, when the URL has no cookies.
        return webkitCookieManager.getCookie(url) ?: ""
    }

    override fun setCookies(url: String, cookie: String) {
        webkitCookieManager.setCookie(url, cookie)
        sync()
    }

    private fun sync() {
        // From API 21 flush persists cookies, and a failing legacy sync is only logged, not
        // rethrown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webkitCookieManager.flush()
            try {
                webkitCookieSyncManager.sync()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        } else {
            webkitCookieSyncManager.sync()
        }
    }

}
