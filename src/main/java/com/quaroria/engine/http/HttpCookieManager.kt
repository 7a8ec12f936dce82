package com.quaroria.engine.http

/**
 * The cookie jar of the engine's HTTP bridge: cookies are kept by URL, as the WebView keeps them.
 */
interface HttpCookieManager {

    fun clear()

    fun getCookies(url: String): String?

    fun setCookies(url: String, cookie: String)
}
