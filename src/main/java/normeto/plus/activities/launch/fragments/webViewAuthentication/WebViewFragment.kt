/*
 * Runs a web-based sign-in screen as a Moxy MVP view. The presenter drives it through the
 * WebViewAuthenticationView methods, which switch between the web view and a message text and
 * update the toolbar title, the progress bar and two menu actions. Menu visibility lives in two
 * flags that are applied only when the options menu is rebuilt, so every show or hide call
 * invalidates the menu. The WebView engine is created when the presenter is provided, after the
 * view exists, and is destroyed in onDestroyView. Leaving the screen and successful authentication
 * are handed to the host activity through Callback.
 */
package normeto.plus.activities.launch.fragments.webViewAuthentication

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.dorteza.android.helpers.TypefaceHelper
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView

import java.net.MalformedURLException
import java.net.URL

import normeto.plus.R
import normeto.plus.application.App
import normeto.plus.base.fragments.MvpBaseFragment
import normeto.plus.interactors.CheckAppVersionInteractor
import normeto.plus.utils.OptionalExecutor

import org.koin.android.ext.android.getKoin

import utils.SpannableTools
import utils.UIThread
import utils.extentions.getTitleTextView

class WebViewFragment : MvpBaseFragment(), WebViewAuthenticationView {

    // Fields - injected presenter.
    @InjectPresenter(type = PresenterType.LOCAL)
    lateinit var webViewPresenter: WebViewAuthenticationPresenter

    // Fields - fragment.
    private var webViewEngine: WebViewEngine? = null
    /**
     * Remembered so the reset action can tell whether the message view is currently shown.
     */
    private var state = WebViewAuthenticationView.AuthenticationState.DEFAULT
    /**
     * Read by onCreateOptionsMenu on each rebuild and written only by the show and hide methods
     * below.
     */
    private var isVisibleDoneActionButton = false
    private var isVisibleResetActionButton = false
    /**
     * True while a showcase is pending or on screen; it blocks a second showcase and makes
     * onOptionsItemSelected ignore every item.
     */
    internal var isShowcaseShowed = false

    // Methods - components
    private val callback: Callback
        get() {
            // The host activity must implement Callback, otherwise this cast throws.
            return activity as Callback
        }

    /**
     * Moxy calls this through the presenters binder. Because it calls requireView, it works only
     * once the fragment's view exists.
     */
    @ProvidePresenter(type = PresenterType.LOCAL)
    fun providePresenter(): WebViewAuthenticationPresenter {
        webViewEngine = WebViewEngineImpl(requireView().findViewById(R.id.webView))
        // The presenter gets the engine only through WebViewEngineWeakWrapper. The fragment keeps
        // the direct reference so it can destroy it in onDestroyView.
        val engine = WebViewEngineWeakWrapper(webViewEngine!!)
        val getAppVersionInteractor = getKoin()
                .get<CheckAppVersionInteractor>()

        return WebViewAuthenticationPresenter(engine, getAppVersionInteractor)
    }

    // Methods - lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initActionBar()
        // Sets an initial title and an empty progress bar until the presenter sends its own
        // values.
        setURL("https://server")
        setProgress(0)
    }

    override fun onDestroyView() {
        // Detaches the toolbar from the activity before the view goes away. The engine is then
        // destroyed and nulled, so a second onDestroyView does nothing more.
        baseActivity.setSupportActionBar(null)
        webViewEngine?.destroy()
        webViewEngine = null
        super.onDestroyView()
    }

    override fun createView(): View {
        return inflate(R.layout.frag_web_view_auth)
    }

    private fun initActionBar() {
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        baseActivity.setSupportActionBar(toolbar)
        // activity!! throws if the fragment is detached at this point.
        toolbar.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.grey_200))
        toolbar.navigationIcon = AppCompatResources.getDrawable(activity!!, R.drawable.ic_keyboard_backspace_black_24dp)
        toolbar.navigationContentDescription = ""
        // Back navigation first tells the presenter and then asks the activity to open the launch
        // screen.
        toolbar.setNavigationOnClickListener {
            webViewPresenter.onBackPressed()
            callback.openLaunchScreen()
        }

        val titleTextView = toolbar.getTitleTextView()
        // getTitleTextView may return null, in which case the title keeps its default size and
        // font.
        if (titleTextView != null) {
            titleTextView.textSize = 14f
            TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", titleTextView)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.toolbar_web_view_auth, menu)

        val doneMenuItem = menu.findItem(R.id.action_done)
        // The menu is inflated again on every invalidateOptionsMenu, so item visibility always
        // comes from the two flags.
        doneMenuItem.isVisible = isVisibleDoneActionButton
        doneMenuItem.isEnabled = true

        val resetMenuItem = menu.findItem(R.id.action_reset)
        resetMenuItem.isVisible = isVisibleResetActionButton
        resetMenuItem.isEnabled = true

        // A showcase is attempted only on rebuilds where the done action is visible.
        if (isVisibleDoneActionButton) {
            tryShowShowcase()
        }
    }

    private fun tryShowShowcase() {
        val execute = {
            if (!isShowcaseShowed) {
                // The flag is set before the delay, so further menu rebuilds during that second
                // queue no extra showcase.
                isShowcaseShowed = true
                UIThread.postDelayed(1000) {
                    // The done view is looked up only after the 1000 ms delay. If it cannot be
                    // found, the flag is cleared so a later rebuild can try again.
                    val doneActionView = getDoneActionView()
                    if (doneActionView != null) {
                        try {
                            TapTargetView.showFor(baseActivity, TapTarget
                                    .forView(doneActionView,
                                            getString(R.string.sc_wv_auth_done_btn_title),
                                            getString(R.string.sc_wv_auth_done_btn_subtitle))
                                    .outerCircleColor(R.color.primary)
                                    .targetCircleColor(R.color.white)
                                    .titleTextSize(18)
                                    .descriptionTextSize(14)
                                    .textColor(R.color.white)
                                    .textTypeface(TypefaceHelper.getTypeface("RobotoTTF/Roboto-Regular.ttf"))
                                    .dimColor(R.color.white)
                                    .drawShadow(true)
                                    .cancelable(false)
                                    .tintTarget(true)
                                    .transparentTarget(false), object : TapTargetView.Listener() {
                                // Because the showcase is not cancelable, tapping the target is
                                // the only way to close it. Clearing the flag re-enables the menu
                                // items.
                                override fun onTargetClick(view: TapTargetView) {
                                    view.dismiss(false)
                                    isShowcaseShowed = false
                                }
                            })
                        } catch (e: Throwable) {
                            // Any failure while showing the showcase is logged and the flag is
                            // cleared. The delayed block runs with no other guard.
                            e.printStackTrace()
                            isShowcaseShowed = false
                        }
                    } else {
                        isShowcaseShowed = false
                    }
                }
            }
        }

        // Passes a key, a count of 2 and the block to OptionalExecutor.byCount, which decides
        // whether execute runs.
        OptionalExecutor.byCount("web_view_authentication_show_case_v4", 2, execute)
    }

    // The done button is expected to be the fourth leaf view of the toolbar.
    internal fun getDoneActionView(): ActionMenuItemView? {
        // Flattens the toolbar into its leaf views and takes index 3. For leaves [a, b, c, d], d
        // is returned if it is an ActionMenuItemView. Fewer than four leaves, another type, or any
        // exception (for example, no view) yields null.
        try {
            return requireView().findViewById<Toolbar>(R.id.toolbar)
                    .getAllToolbarViews()
                    .let { if (it.count() >= 4) return@let it[3] else return null }
                    .let { if (it is ActionMenuItemView) return@let it else return null }
        } catch (e: Throwable) {
            return null
        }
    }

    /**
     * Collects views depth-first in child order. ViewGroups themselves are never added, and an
     * empty ViewGroup contributes nothing.
     */
    private fun View.getAllToolbarViews(): List<View> {
        val list = ArrayList<View>()
        if (this is ViewGroup) {
            for (i in 0 until childCount) {
                val view = getChildAt(i)
                list.addAll(view.getAllToolbarViews())
            }
        } else {
            list.add(this)
        }
        return list
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While the showcase flag is set, every item is reported as unhandled.
        if (isShowcaseShowed) return false
        return when (item.itemId) {
            R.id.action_done -> {
                webViewPresenter.onClickEndAuthButton()
                true
            }
            R.id.action_reset -> {
                // Reset passes false when the message view is shown, and true in the WEB_VIEW and
                // DEFAULT states.
                if (state === WebViewAuthenticationView.AuthenticationState.MESSAGE)
                    webViewPresenter.onClickResetAuthButton(false)
                else
                    webViewPresenter.onClickResetAuthButton(true)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // Methods - display.
    override fun onPageNotLoadedYet() {
        showSnackbar(R.string.msg_page_not_loaded_yet)
    }

    override fun onAuthenticated() {
        callback.onAuthenticatedWithWebView()
    }

    /**
     * Each error only changes the message text. Making that text visible is left to
     * setState(MESSAGE).
     */
    override fun setAuthenticationError(error: WebViewAuthenticationView.AuthenticationError) {
        when (error) {
            WebViewAuthenticationView.AuthenticationError.LOAD_CONSTANTS_IO_EXCEPTION -> {
                requireView().findViewById<TextView>(R.id.messageTextView).setText(R.string.msg_connection_error)
            }
            WebViewAuthenticationView.AuthenticationError.LOAD_CONSTANTS_BACKEND_EXCEPTION -> {
                requireView().findViewById<TextView>(R.id.messageTextView).setText(R.string.msg_backend_error_while_loading_web_view_settings)
            }
            WebViewAuthenticationView.AuthenticationError.LOAD_CONSTANTS_SMT_WENT_WRONG -> {
                requireView().findViewById<TextView>(R.id.messageTextView).setText(R.string.msg_something_went_wrong)
            }
        }
    }

    /**
     * The state is stored in every case, but DEFAULT leaves the visibility of the views unchanged.
     */
    override fun setState(state: WebViewAuthenticationView.AuthenticationState) {
        this.state = state
        when (state) {
            WebViewAuthenticationView.AuthenticationState.WEB_VIEW -> showWebView()
            WebViewAuthenticationView.AuthenticationState.MESSAGE -> showMessageView()
            WebViewAuthenticationView.AuthenticationState.DEFAULT -> {
            }
        }
    }

    override fun setStatus(status: WebViewAuthenticationView.AuthenticationStatus) {
        when (status) {
            // These two statuses replace the message text. ON_AUTHENTICATED only shows a snackbar
            // and leaves the text as it was.
            WebViewAuthenticationView.AuthenticationStatus.LOAD_CONSTANTS -> {
                requireView().findViewById<TextView>(R.id.messageTextView).setText(R.string.msg_loading_web_view_setting)
            }
            WebViewAuthenticationView.AuthenticationStatus.CHECK_APP_VERSION -> {
                requireView().findViewById<TextView>(R.id.messageTextView).setText(R.string.msg_wva_checking_app_version)
            }
            WebViewAuthenticationView.AuthenticationStatus.ON_AUTHENTICATED -> {
                showSnackbar(R.string.msg_on_authenticated)
            }
        }
    }

    private fun showWebView() {
        requireView().findViewById<WebView>(R.id.webView).visibility = View.VISIBLE
        // The progress bar is shown together with the web view so page loading can be reported
        // through setProgress.
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.messageTextView).visibility = View.GONE
    }

    private fun showMessageView() {
        requireView().findViewById<WebView>(R.id.webView).visibility = View.GONE
        // INVISIBLE keeps the progress bar's layout space, while the web view is removed from the
        // layout with GONE.
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.messageTextView).visibility = View.VISIBLE
    }

    override fun setMessage(@StringRes messageResId: Int) {
        requireView().findViewById<TextView>(R.id.messageTextView).setText(messageResId)
    }

    override fun showEndAuthButton() {
        isVisibleDoneActionButton = true
        // Rebuilding the menu makes onCreateOptionsMenu apply the new flag, and may also start the
        // showcase.
        baseActivity.invalidateOptionsMenu()
    }

    override fun showResetAuthButton() {
        isVisibleResetActionButton = true
        baseActivity.invalidateOptionsMenu()
    }

    override fun hideEndAuthButton() {
        isVisibleDoneActionButton = false
        baseActivity.invalidateOptionsMenu()
    }

    override fun hideResetAuthButton() {
        isVisibleResetActionButton = false
        baseActivity.invalidateOptionsMenu()
    }

    override fun setURL(url: String) {
        try {
            // When URL parsing fails, for example for a string without a scheme, the raw string
            // becomes the title instead.
            requireView().findViewById<Toolbar>(R.id.toolbar).setTitle(formatURL(URL(url)))
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            requireView().findViewById<Toolbar>(R.id.toolbar).setTitle(url)
        }
    }

    private fun formatURL(url: URL?): CharSequence {
        try {
            return if (url != null) {
                val protocol = url.protocol
                val host = url.host
                val path = url.path

                val spProtocol = SpannableTools
                        .with("$protocol://")
                        .color(ContextCompat.getColor(App.instance, R.color.green_700))
                        .get()
                val spHost = SpannableTools.with(host)
                        .color(ContextCompat.getColor(App.instance, R.color.grey_700))
                        .get()
                val spPath = SpannableTools
                        .with(path)
                        .color(ContextCompat.getColor(App.instance, R.color.grey_600))
                        .get()
                TextUtils.concat(spProtocol, spHost, spPath)
            } else {
                ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    override fun setProgress(progress: Int) {
        // The value is passed straight to the ProgressBar, which uses its own max to interpret it.
        requireView().findViewById<ProgressBar>(R.id.progressBar).progress = progress
    }

    companion object {
        private const val TAG = "WebViewFragment"
    }

    /**
     * Implemented by the host activity, as the callback getter casts the activity to this type.
     */
    interface Callback {
        fun onAuthenticatedWithWebView()
        fun openLaunchScreen()
    }
}
