/*
 * Bridges java.net cookie handling to the WebView cookie store, so a connection using this handler
 * shares cookies with the WebView. put copies Set-Cookie and Set-Cookie2 header values into the
 * WebView manager under the request URL. get returns that URL's cookies as a single Cookie header.
 * One instance is created lazily through a holder class, and a lazily created inner store supports
 * only removal, used by clearAll and sync. Clearing also deletes WebView database files through
 * the context from ContextProvider.
 */
package utils.cookie;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieSyncManager;

import com.dorteza.android.ContextProvider;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Получаем сохранённые куки из WebView через CookieManager и передаём их в HttpURLConnection
 */

public class WebkitCookieManagerProxy extends CookieManager {

    /**
     * Legacy sync manager, used after flush on API 21 and above and on its own below that.
     */
    private final CookieSyncManager webkitCookieSyncManager;
    private final android.webkit.CookieManager webkitCookieManager;
    /**
     * Created on the first getCookieStore call; volatile so the double-checked lock there
     * publishes a fully built store.
     */
    private volatile CookieStoreImpl cookieStore;

    public android.webkit.CookieManager getWebkit() {
        return webkitCookieManager;
    }

    /**
     * The instance is built when Holder is first touched, which the JVM does once and in a
     * thread-safe way.
     */
    public static WebkitCookieManagerProxy getInstance() {
        return Holder.INSTANCE;
    }

    private WebkitCookieManagerProxy() {
        // With a null store the superclass falls back to its default in-memory store. Its put, get
        // and getCookieStore are all overridden here, so that store is not reached through them.
        super(null, CookiePolicy.ACCEPT_ALL);

        // CookieSyncManager.getInstance throws IllegalStateException unless
        // CookieSyncManager.createInstance has already run, so that call must happen before the
        // first getInstance() here.
        this.webkitCookieSyncManager = CookieSyncManager.getInstance();
        this.webkitCookieManager = android.webkit.CookieManager.getInstance();
        // Enables cookie acceptance on the shared WebView cookie manager.
        this.webkitCookieManager.setAcceptCookie(true);
    }

    /**
     * Null uri or headers are ignored rather than rejected. Header names match case-insensitively,
     * and the null key that HttpURLConnection uses for the status line is skipped. Each value is
     * stored under the full URL string, with path and query included.
     */
    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        if (uri == null || responseHeaders == null) return;

        final String url = uri.toString();

        for (String headerKey : responseHeaders.keySet()) {
            if (headerKey == null) {
                continue;
            }

            if (headerKey.equalsIgnoreCase("Set-Cookie2") || headerKey.equalsIgnoreCase("Set-Cookie")) {

                for (String headerValue : responseHeaders.get(headerKey)) {
                    Log.d("WebkitCookieManagerProxy2", "set url: " + url);
                    webkitCookieManager.setCookie(url, headerValue);
                }
            }
        }
    }

    /**
     * Unlike put, this throws on null arguments. It returns an empty map when WebView holds no
     * cookie for the URL, and otherwise one Cookie entry holding the joined string, such as "a=1;
     * b=2". requestHeaders is not read.
     */
    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        if (uri == null || requestHeaders == null)
            throw new IllegalArgumentException("Argument is null!");

        final String url = uri.toString();

        Map<String, List<String>> stringListMap = new HashMap<>();

        {
            String cookie = webkitCookieManager.getCookie(url);
            if (cookie != null) {
                stringListMap.put("Cookie", Collections.singletonList(cookie));
            }
        }

        return stringListMap;
    }

    /**
     * Casts the result of getCookieStore, so it relies on that override returning a
     * CookieStoreImpl.
     */
    public void sync() {
        CookieStoreImpl cm = (CookieStoreImpl) getCookieStore();
        cm.syncWebkitCookie();
    }

    /**
     * The database deletion runs in finally, so the WebView database files are removed even if
     * removeAll throws. The returned value is removeAll's result, which is true.
     */
    public boolean clearAll() {
        try {
            return getCookieStore().removeAll();
        } finally {
            ContextProvider.INSTANCE.getContext().deleteDatabase("webview.db");
            ContextProvider.INSTANCE.getContext().deleteDatabase("webviewCache.db");
            ContextProvider.INSTANCE.getContext().deleteDatabase("webviewCookiesChromium.db");
        }
    }

    /**
     * Double-checked locking: the unsynchronized read serves the common case, and the second check
     * inside the lock stops two threads from each creating a store.
     */
    @Override
    public CookieStore getCookieStore() {
        if (cookieStore == null) {
            synchronized (this) {
                if (cookieStore == null) {
                    cookieStore = new CookieStoreImpl();
                }
            }
        }
        return cookieStore;
    }

    /**
     * Store that only supports removing WebView cookies.
     */
    private class CookieStoreImpl implements CookieStore {
        /**
         * The read and add operations all throw UnsupportedOperationException, so this store
         * cannot stand in as a general CookieStore.
         */
        @Override
        public void add(URI uri, HttpCookie cookie) {
            throw new UnsupportedOperationException();
        }

        @Override
        public List<HttpCookie> get(URI uri) {
            throw new UnsupportedOperationException();
        }

        @Override
        public List<HttpCookie> getCookies() {
            throw new UnsupportedOperationException();
        }

        @Override
        public List<URI> getURIs() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean remove(URI uri, HttpCookie cookie) {
            // The cookie argument is ignored: every cookie for the URI's host is expired.
            return clearCookiesForDomain(uri.getHost());
        }

        /**
         * Reads the domain's cookies, for example "a=1; b=2". Splitting on ";" and then "=" yields
         * the names "a" and "b", and each is rewritten with a past expiry date before expired
         * cookies are purged. Returns true if at least one cookie was rewritten and false when the
         * domain has none. It syncs before reading and again after the rewrites.
         */
        boolean clearCookiesForDomain(String domain) {
            syncWebkitCookie();

            String cookies = webkitCookieManager.getCookie(domain);
            if (TextUtils.isEmpty(cookies)) {
                return false;
            }

            String[] split = cookies.split(";");
            boolean res = false;
            for (String cookie : split) {
                String[] nameAndValue = cookie.split("=");
                if (nameAndValue.length > 0) {
                    // expire each cookie by name
                    String cookieName = nameAndValue[0].trim() + "=;expires=Sat, 1 Jan 2000 00:00:01 UTC;";
                    webkitCookieManager.setCookie(domain, cookieName);
                    res = true;
                }
            }

            webkitCookieManager.removeExpiredCookie();

            syncWebkitCookie();

            return res;
        }

        /**
         * On API 21 and above, removeAllCookies(null) is called without a completion callback, and
         * the legacy calls that follow are wrapped so any Throwable from them is printed instead
         * of thrown. Below 21 only the legacy calls run. The method returns true in every case,
         * even when there was nothing to remove.
         */
        @SuppressWarnings({"deprecation", "NewApi"})
        @Override
        public boolean removeAll() {
            if (webkitCookieManager.hasCookies()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webkitCookieManager.removeAllCookies(null);

                    try {
                        webkitCookieManager.removeAllCookie();
                        webkitCookieManager.removeExpiredCookie();
                        webkitCookieManager.removeSessionCookie();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                } else {
                    webkitCookieManager.removeAllCookie();
                    webkitCookieManager.removeExpiredCookie();
                    webkitCookieManager.removeSessionCookie();
                }
            }

            syncWebkitCookie();
            return true;
        }

        /**
         * On API 21 and above, flush writes cookies to storage, and CookieSyncManager.sync is
         * still attempted with any Throwable printed. Below 21, sync is the only step and any
         * error from it propagates.
         */
        @SuppressWarnings("ObsoleteSdkInt")
        private void syncWebkitCookie() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webkitCookieManager.flush();
                try {
                    webkitCookieSyncManager.sync();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            } else {
                webkitCookieSyncManager.sync();
            }
        }
    }

    /**
     * Holds the singleton so it is created on the first getInstance call rather than when the
     * outer class loads.
     */
    private static final class Holder {
        private static final WebkitCookieManagerProxy INSTANCE = new WebkitCookieManagerProxy();
    }

}
