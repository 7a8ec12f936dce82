package normeto.plus.activities.launch.fragments.webViewAuthentication

import java.lang.ref.WeakReference

/**
 * The engine as the presenter holds it: the presenter outlives the fragment's view, so it keeps
 * the engine (and its WebView) only weakly; calls after the view is gone do nothing.
 */
class WebViewEngineWeakWrapper(engine: WebViewEngine) : WebViewEngine {
    private val reference = WeakReference(engine)

    private fun engine(action: WebViewEngine.() -> Unit) {
        reference.get()?.action()
    }

    override fun setCallback(callback: WebViewEngine.Callback?) = engine { setCallback(callback) }
    override fun setLinks(links: WebViewEngine.Links) = engine { setLinks(links) }
    override fun setUserAgent(userAgent: String) = engine { setUserAgent(userAgent) }
    override fun setCookie(cookies: Map<String, List<String>>) = engine { setCookie(cookies) }
    override fun loadStartPage() = engine { loadStartPage() }
    override fun syncCookie() = engine { syncCookie() }
    override fun resetAll() = engine { resetAll() }
    override fun destroy() = engine { destroy() }
}
