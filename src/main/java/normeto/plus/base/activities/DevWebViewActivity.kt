package normeto.plus.base.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import normeto.plus.storage.ClientAppProperties

/**
 * The developers' web view (menu "dev_web_view"): the site as the app's sign-in web view sees it
 * (its start page and user agent), or a blank page while the app's properties are not loaded.
 */
class DevWebViewActivity : BaseActivity() {

    private val webView by lazy { WebView(this) }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(webView)
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.userAgentString = ClientAppProperties.webViewUserAgent
        val url = try {
            ClientAppProperties.webViewAuthenticationLinks.START_URL
        } catch (t: Throwable) {
            "about:blank"
        }
        webView.loadUrl(url)
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
