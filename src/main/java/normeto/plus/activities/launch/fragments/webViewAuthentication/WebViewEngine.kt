package normeto.plus.activities.launch.fragments.webViewAuthentication

/**
 * The WebView of the site's login: loads the start page with the backend's user agent and
 * cookies, and reports the page's URL, progress and the arrival at the finish URL.
 */
interface WebViewEngine {

    data class Links(val startURL: String, val finishURL: String)

    interface Callback {
        fun onFinish()
        fun onUrlChanged(url: String)
        fun onProgressChanged(progress: Int)
    }

    fun setCallback(callback: Callback?)
    fun setLinks(links: Links)
    fun setUserAgent(userAgent: String)

    /** Cookie strings by the URL they are set for. */
    fun setCookie(cookies: Map<String, List<String>>)
    fun loadStartPage()

    /** Hands the WebView's cookies on to the app's HTTP clients. */
    fun syncCookie()

    /** Stops the page and forgets its history, cache and cookies. */
    fun resetAll()
    fun destroy()
}
