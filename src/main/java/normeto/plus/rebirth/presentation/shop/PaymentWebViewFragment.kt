/*
 * Shows a payment page for a crystals product in a WebView and reports the page's results to the
 * shared ShopViewModel. The page reaches the app through an injected JavaScript bridge object: its
 * payment callbacks go to the view model, and its "page shown" callback sets the showed flag and
 * hides the open-in-browser button. A coroutine watchdog waits 10 s after a load or refresh, or 3
 * s once progress reaches 100. If showed is still false by then, it offers to open the link in an
 * external browser. The toolbar shows the page title and the coloured URL, and back presses walk
 * the WebView history first.
 */
package normeto.plus.rebirth.presentation.shop

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.provider.Browser
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.transition.TransitionManager

import com.google.android.material.button.MaterialButton

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import normeto.plus.R
import normeto.plus.openBrowser
import normeto.plus.coroutines.MainCoroutineScope
import normeto.plus.coroutines.implementation
import normeto.plus.repositories.CrystalsProduct

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import utils.extentions.getMessageTextView
import utils.extentions.getPositiveButton
import utils.extentions.getTitleTextView

/**
 * The activity asks this handler about back presses first. Coroutines come from the scope
 * delegated through implementation(TAG), so launch and cancelOn below run on that scope.
 */
class PaymentWebViewFragment : Fragment(), ShopActivity.BackPressedHandler,
    MainCoroutineScope by implementation(TAG) {


    companion object {

        private const val TAG = "PaymentWebViewFragment"

        /**
         * Scripts on the payment page see the bridge under this global name, for example by
         * calling appInjectedCallback.onSuccess().
         */
        private const val INJECTED_CALLBACK_NAME = "appInjectedCallback"

        private const val PAYMENT_LINK_ARG_KEY = "payment_link"
        private const val PRODUCT_ARG_KEY = "product"

        /**
         * Link and product travel in the arguments Bundle, so they survive fragment recreation;
         * the product goes through putSerializable, which the getter below casts back.
         */
        @JvmStatic
        fun of(product: CrystalsProduct, paymentLink: String): PaymentWebViewFragment {
            val bundle = Bundle()
            bundle.putString(PAYMENT_LINK_ARG_KEY, paymentLink)
            bundle.putSerializable(PRODUCT_ARG_KEY, product)
            val fragment = PaymentWebViewFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

    class JSInjectedCallback(
        private val onPaymentSuccess: () -> (Unit),
        private val onPaymentFailure: () -> (Unit),
        private val onPageShowedSuccessful: () -> (Unit),
        private val invoke: (String, String?) -> (String?)
    ) {

        companion object {

            private const val TAG = "JSInjectedCallback"

        }

        /**
         * Catches any exception from the delegate so that nothing is thrown back into the page's
         * JavaScript call.
         */
        @JavascriptInterface
        fun onSuccess() {
            safely(
                { onPaymentSuccess.invoke() }
            )
        }

        @JavascriptInterface
        fun onFailure() {
            safely(
                { onPaymentFailure.invoke() }
            )
        }

        @JavascriptInterface
        fun onShowedSuccessful() {
            safely(
                { onPageShowedSuccessful.invoke() }
            )
        }

        /**
         * Returns null when method is null or the delegate throws; otherwise it returns whatever
         * the delegate gives. The fragment's delegate returns null for every call.
         */
        @JavascriptInterface
        fun invoke(method: String?, data: String?): String? {
            var result: String? = null
            if (method != null) {
                safely(
                    { result = invoke.invoke(method, data) }
                )
            }
            return result
        }

    }

    /**
     * Ties the delegated coroutine scope to this fragment's lifecycle before any coroutine is
     * launched.
     */
    init {
        attachCoroutineScopeToLifecycle(this)
    }


    /**
     * Set to true only by the page's onShowedSuccessful callback and read by the watchdog; nothing
     * here resets it, so after a refresh the dialog stays suppressed once the page has reported
     * being shown.
     */
    internal var showed = false

    /**
     * Read from the arguments on every access; it throws if the fragment was created without `of`.
     */
    private val paymentLink: String
        get() = arguments!!.getString(PAYMENT_LINK_ARG_KEY)!!

    private val product: CrystalsProduct
        get() = arguments!!.getSerializable(PRODUCT_ARG_KEY) as CrystalsProduct

    /**
     * Holds the one pending watchdog so that each new call can cancel the previous timer.
     */
    private var pageNotLoadedDetectionJob: Job? = null

    private val viewModel: ShopViewModel by sharedViewModel()

    /**
     * Cancelling first means only the latest timer can fire. Example: the load starts a 10 s
     * timer, and progress reaches 100 at 2 s, which replaces it with a 3 s timer. The dialog then
     * appears at about 5 s unless the page has called onShowedSuccessful by then. cancelOn also
     * drops the job on ON_DESTROY.
     */
    private fun detectPageNotLoadedEvent(waitInterval: Long = TimeUnit.SECONDS.toMillis(10)) {
        pageNotLoadedDetectionJob?.cancel()
        pageNotLoadedDetectionJob = launch {
            delay(waitInterval)
            if(!showed) {
                val dlg = AlertDialog.Builder(activity!!)
                    .setTitle(R.string.dlg_shop_web_view_page_not_loaded_title)
                    .setMessage(R.string.dlg_shop_web_view_page_not_loaded_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes) { _, _ ->
                        val packageName = context?.packageName ?: return@setPositiveButton
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(paymentLink))
                        intent.putExtra(Browser.EXTRA_CREATE_NEW_TAB, true)
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, packageName)
                        startActivity(intent)
                    }
                    .setNegativeButton(R.string.no) { _, _ -> }
                    .show()
                // This two-argument call uses the file-level safely. Each font step has its own
                // guard, so one failing view lookup does not stop the others.
                safely(
                    {
                        safely(
                            { dlg.getTitleTextView()?.typeface = Fonts.get(R.font.roboto_medium) },
                            { Log.e("AlertDialogExtentions", "AlertDialogExtentions", it) }
                        )
                        safely(
                            { dlg.getMessageTextView()?.typeface = Fonts.get(R.font.roboto_regular) },
                            { Log.e("AlertDialogExtentions", "AlertDialogExtentions", it) }
                        )
                        safely(
                            { (dlg.getPositiveButton() as? TextView)?.typeface = Fonts.get(R.font.roboto_medium) },
                            { Log.e("AlertDialogExtentions", "AlertDialogExtentions", it) }
                        )
                    },
                    {
                        Log.e(TAG, "", it)
                    }
                )
            }
        }.cancelOn(Lifecycle.Event.ON_DESTROY)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container.
        return View.inflate(activity!!, R.layout.frg_payment_web_view, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Window.statusBarColor exists only from API 21.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity?.window?.statusBarColor = Colors[R.color.grey_800]
        }
        // cornerRadii holds x/y pairs in the order top-left, top-right, bottom-right, bottom-left,
        // so the four 16s round only the top corners.
        ViewCompat.setBackground(
            requireView().findViewById(R.id.toolbar),
            GradientDrawable().also {
                it.setColor(Colors[R.color.grey_100])
                it.cornerRadii = floatArrayOf(
                    DP[16f],
                    DP[16f],
                    DP[16f],
                    DP[16f],
                    DP[0f],
                    DP[0f],
                    DP[0f],
                    DP[0f]
                )
            }
        )
        requireView().findViewById<Toolbar>(R.id.toolbar).title = stylizeURL(paymentLink)
        // Marker texts let the title and subtitle views be recognized below to set their fonts
        requireView().findViewById<Toolbar>(R.id.toolbar).title = "title"
        requireView().findViewById<Toolbar>(R.id.toolbar).subtitle = "subtitle"
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_baseline_close_black_24dp)
        // Clearing canBack makes onBackPressed return false during this call, so the activity
        // handles the press itself instead of going back in the WebView history; the flag is
        // restored right after.
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            canBack = false
            activity?.onBackPressed()
            canBack = true
        }
        requireView().findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.shop_web_view)
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener {
            when(it.itemId) {
                // Refresh clears the cache, history and SSL choices, reloads the page and restarts
                // the 10 s watchdog.
                R.id.refresh -> {
                    requireView().findViewById<WebView>(R.id.web_view).clearCache(true)
                    requireView().findViewById<WebView>(R.id.web_view).clearHistory()
                    requireView().findViewById<WebView>(R.id.web_view).clearSslPreferences()
                    // Toggle JavaScript off and on again before reloading
                    requireView().findViewById<WebView>(R.id.web_view).apply {
                        this.settings.javaScriptCanOpenWindowsAutomatically = false
                        this.settings.javaScriptEnabled = false
                    }
                    requireView().findViewById<WebView>(R.id.web_view).apply {
                        this.settings.javaScriptCanOpenWindowsAutomatically = true
                        this.settings.javaScriptEnabled = true
                    }
                    requireView().findViewById<WebView>(R.id.web_view).reload()
                    detectPageNotLoadedEvent()
                }
            }
            true
        }
        (0 until requireView().findViewById<Toolbar>(R.id.toolbar).childCount).map {
            requireView().findViewById<Toolbar>(R.id.toolbar).getChildAt(it)
        }.forEach {
            if(it is TextView) {
                when(it.text.toString()) {
                    "title" -> it.typeface = Fonts.get(R.font.roboto_medium)
                    "subtitle" -> it.typeface = Fonts.get(R.font.roboto_regular)
                }
            }
        }
        requireView().findViewById<Toolbar>(R.id.toolbar).title = "..."
        requireView().findViewById<Toolbar>(R.id.toolbar).subtitle = "..."
        // The fragment root gets the same top-rounded shape, in black.
        ViewCompat.setBackground(
            view,
            GradientDrawable().also {
                it.setColor(Color.BLACK)
                it.cornerRadii = floatArrayOf(
                    DP[16f],
                    DP[16f],
                    DP[16f],
                    DP[16f],
                    DP[0f],
                    DP[0f],
                    DP[0f],
                    DP[0f]
                )
            }
        )
        requireView().findViewById<WebView>(R.id.web_view).apply {
            this.webChromeClient = object : WebChromeClient() {
                // Clamps progress to 0..100, so -5 shows 0 and 120 shows 100. Each report of
                // exactly 100 restarts the watchdog with the shorter 3 s wait.
                override fun onProgressChanged(webView: WebView?, newProgress: Int) {
                    super.onProgressChanged(webView, newProgress)
                    if(webView != null) {
                        safely(
                            {
                                view.findViewById<ProgressBar>(R.id.page_progress_bar).apply {
                                    this.progress = if(newProgress <= 0) {
                                        0
                                    } else {
                                        if (newProgress >= 100) {
                                            100
                                        } else {
                                            newProgress
                                        }
                                    }
                                }
                                if(newProgress == 100) {
                                    detectPageNotLoadedEvent(TimeUnit.SECONDS.toMillis(3))
                                }
                            },
                            {
                                Log.e(TAG, "", it)
                            }
                        )
                    }
                }
            }
        }
        requireView().findViewById<WebView>(R.id.web_view).apply {
            this.webViewClient = object : WebViewClient() {
                // From API 21 every navigation is loaded in this same WebView and reported as
                // handled, so links never leave the app.
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        view.loadUrl(request.url.toString())
                        return true
                    }
                    return super.shouldOverrideUrlLoading(view, request)
                }
                // Older platforms call this overload, and it follows the same rule for non-null
                // input.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    if(view != null && url != null) {
                        view.loadUrl(url)
                        return true
                    }
                    return super.shouldOverrideUrlLoading(view, url)
                }
                override fun onLoadResource(view: WebView?, url: String?) {
                    super.onLoadResource(view, url)
                }
                // requireView throws once the view is gone; the one-argument safely here is the
                // member version, which logs the error.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    safely(
                        {
                            this@PaymentWebViewFragment.requireView().findViewById<Toolbar>(R.id.toolbar)?.apply {
                                var stylizedURL = stylizeURL(url)
                                subtitle = stylizedURL
                            }
                            this@PaymentWebViewFragment.requireView().findViewById<Toolbar>(R.id.toolbar)?.apply {
                                title = view?.title ?: "..."
                            }
                        },
                        {
                            Log.e(TAG, "", it)
                        }
                    )
                }
                // Mirrors onPageFinished so the toolbar tracks the URL as soon as a load starts;
                // the title falls back to "..." while the page has none.
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    safely(
                        {
                            this@PaymentWebViewFragment.requireView().findViewById<Toolbar>(R.id.toolbar)?.apply {
                                var stylizedURL = stylizeURL(url)
                                subtitle = stylizedURL
                            }
                            this@PaymentWebViewFragment.requireView().findViewById<Toolbar>(R.id.toolbar)?.apply {
                                title = view?.title ?: "..."
                            }
                        },
                        {
                            Log.e(TAG, "", it)
                        }
                    )
                }
                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                }
                override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                    super.onReceivedHttpError(view, request, errorResponse)
                }
                // With only the default behaviour, the load is cancelled when an SSL error occurs.
                override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                    super.onReceivedSslError(view, handler, error)
                }
            }
        }
        // A local flag captured by the bridge callback, so the button is hidden, with its
        // transition, only the first time the page reports being shown.
        var openBrowserButtonShowed = true
        requireView().findViewById<WebView>(R.id.web_view).apply {
            // JavaScript and DOM storage are enabled and the bridge is registered before loadUrl,
            // because an injected object becomes visible to a page only on its next load.
            this.settings.domStorageEnabled = true
            this.settings.javaScriptCanOpenWindowsAutomatically = true
            this.settings.javaScriptEnabled = true
            safely(
                {
                    this.addJavascriptInterface(
                        JSInjectedCallback(
                            { viewModel.onPaymentSuccess(product) },
                            { viewModel.onPaymentSuccess(product) },
                            {
                                showed = true
                                launch {
                                    if(openBrowserButtonShowed) {
                                        openBrowserButtonShowed = false
                                        TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.constraint_layout))
                                        requireView().findViewById<MaterialButton>(R.id.open_in_browser_button).visibility = View.GONE
                                    }
                                }
                            },
                            { _, _ -> null }
                        ),
                        INJECTED_CALLBACK_NAME
                    )
                },
                {
                    Log.e(TAG, "", it)
                }
            )
        }
        // Lets the user open the same payment link outside the app at any time until the page
        // reports being shown.
        requireView().findViewById<MaterialButton>(R.id.open_in_browser_button).setOnClickListener {
            this@PaymentWebViewFragment.openBrowser(paymentLink)
        }
        // The first load starts the 10 s watchdog.
        requireView().findViewById<WebView>(R.id.web_view).loadUrl(paymentLink)
        detectPageNotLoadedEvent()
    }

    /**
     * Only the toolbar's close button changes this, and it resets the flag once the back press is
     * handled.
     */
    private var canBack = true

    private fun stylizeURL(url: String?): CharSequence {
        val stringURL = url ?: "..."
        var result: CharSequence = stringURL
        safely(
            {
                if(stringURL.startsWith("https://")) {
                    result = SpannableString(stringURL).let {
                        it.setSpan(
                            ForegroundColorSpan(Colors[R.color.green_700]),
                            0,
                            8,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        it
                    }
                } else {
                    if (stringURL.startsWith("http://")) {
                        result = SpannableString(stringURL).let {
                            it.setSpan(
                                ForegroundColorSpan(Color.BLACK),
                                0,
                                7,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            it
                        }
                    }
                }
            },
            {
                Log.e(TAG, "", it)
            }
        )
        return result
    }

    /**
     * Keeps the WebView's timers and scripts in step with the fragment; the guard logs if the view
     * is already gone.
     */
    override fun onResume() {
        super.onResume()
        safely(
            { requireView().findViewById<WebView>(R.id.web_view).onResume() },
            { Log.e(TAG, "", it) }
        )
    }

    override fun onPause() {
        super.onPause()
        safely(
            { requireView().findViewById<WebView>(R.id.web_view).onPause() },
            { Log.e(TAG, "", it) }
        )
    }

    /**
     * Removes every child of the WebView's parent, not only the WebView, and then destroys the
     * WebView. Pending jobs such as the watchdog are cancelled only after the view is torn down.
     */
    override fun onDestroyView() {
        safely(
            { (requireView().findViewById<WebView>(R.id.web_view).parent as ViewGroup).removeAllViews() },
            { Log.e(TAG, "", it) }
        )
        safely(
            { requireView().findViewById<WebView>(R.id.web_view).destroy() },
            { Log.e(TAG, "", it) }
        )
        super.onDestroyView()
        this.cancelJobs()
    }

    /**
     * Returns true only when it consumed the press by stepping back in the WebView history; false
     * lets the activity close the screen.
     */
    override fun onBackPressed(): Boolean {
        if(!canBack) {
            return false
        }
        if(requireView().findViewById<WebView>(R.id.web_view).canGoBack()) {
            requireView().findViewById<WebView>(R.id.web_view).goBack()
            return true
        } else {
            return false
        }
    }

    /**
     * The one-argument safely calls inside the fragment resolve to this member, which logs under
     * TAG.
     */
    private fun safely(block: () -> (Unit)) {
        try {
            block.invoke()
        } catch (ex: Throwable) {
            Log.e(TAG, "", ex)
        }
    }

}

/**
 * The error handler defaults to doing nothing, so a one-argument call outside the fragment
 * swallows every Throwable; being inline, it adds no lambda objects.
 */
private inline fun safely(
    block: () -> (Unit),
    error: (Throwable) -> (Unit) = {  }
) {
    try {
        block.invoke()
    } catch (ex: Throwable) {
        error.invoke(ex)
    }
}
