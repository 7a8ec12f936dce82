package normeto.plus.activities.launch.fragments.webViewAuthentication

import android.graphics.Bitmap
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import utils.cookie.WebkitCookieManagerProxy

class WebViewEngineImpl(private val webView: WebView) : WebViewEngine {
    private var callback: WebViewEngine.Callback? = null
    private var links: WebViewEngine.Links? = null

    init {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        CookieManager.getInstance().setAcceptCookie(true)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                callback?.onUrlChanged(url)
            }

            override fun onPageFinished(view: WebView, url: String) {
                callback?.onUrlChanged(url)
                if (links?.let { url.startsWith(it.finishURL) } == true) {
                    syncCookie()
                    callback?.onFinish()
                }
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                callback?.onProgressChanged(newProgress)
            }
        }
    }

    override fun setCallback(callback: WebViewEngine.Callback?) {
        this.callback = callback
    }

    override fun setLinks(links: WebViewEngine.Links) {
        this.links = links
    }

    override fun setUserAgent(userAgent: String) {
        if (userAgent.isNotBlank()) webView.settings.userAgentString = userAgent
    }

    override fun setCookie(cookies: Map<String, List<String>>) {
        val cookieManager = CookieManager.getInstance()
        cookies.forEach { (url, values) -> values.forEach { cookieManager.setCookie(url, it) } }
        syncCookie()
    }

    override fun loadStartPage() {
        links?.let { webView.loadUrl(it.startURL) }
    }

    override fun syncCookie() {
        WebkitCookieManagerProxy.getInstance().sync()
    }

    override fun resetAll() {
        webView.stopLoading()
        webView.clearHistory()
        webView.clearCache(true)
        WebkitCookieManagerProxy.getInstance().clearAll()
    }

    override fun destroy() {
        callback = null
        webView.stopLoading()
        webView.destroy()
    }
}
