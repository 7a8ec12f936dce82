/*
 * Base activity that shows fragments in a single container with an optional timed preloading
 * overlay, shows snackbars with a toast fallback, and builds a shared options menu with a news
 * badge and tester and log entries. The menu is built in onCreateOptionsMenu, which records the
 * shown news count in badgeCount. onResume and NewsChangingEvent recount the news and call
 * invalidateOptionsMenu only when the count differs, which rebuilds the menu and refreshes
 * badgeCount. The activity listens on the global event bus only between onStart and onStop.
 * Subclasses opt into the shared menu by overriding useDefaultOptionsMenu.
 */
package normeto.plus.base.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.annotation.UiThread
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.dorteza.android.common.activities.ObservingActivity
import com.dorteza.android.helpers.TypefaceHelper
import com.torbelia.scout.Scout
import com.prinevo.neutrinosdk.server.workers.common.data.HintForFakeUser

import normeto.plus.NavigationRouter
import normeto.plus.NewsChangingEvent
import normeto.plus.R
import normeto.plus.activities.launch.fragments.webViewAuthentication.WebViewFragment
import normeto.plus.application.openTelegramSupport
import normeto.plus.backendWrapper.Client
import normeto.plus.base.Colors
import normeto.plus.base.NewsManager
import normeto.plus.base.WriteToUseSnackbarCallback
import normeto.plus.coroutines.onUI
import normeto.plus.eventBusWrapper.EventBusWrapper
import normeto.plus.interactors.CheckAppVersionInteractor
import normeto.plus.utils.ToastHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.getKoin

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import utils.PrevilegChecker
import utils.UIThread
import utils.extentions.getMessageTextView
import utils.extentions.getPositiveButton
import utils.extentions.getTitleTextView

abstract class BaseActivity : RxActivity() {


    companion object {
        private const val PREFERENCES_NAME = "base_activity_preferences"
        const val TAG = "BaseActivity"
        /**
         * Default timeout passed to every snackbar shown from this class.
         */
        const val SNACKBAR_TIMEOUT = 4000L
    }


    /**
     * These getters resolve the resource on each read, so they follow the current configuration
     * and need the activity's context to be ready.
     */
    private val emailTxt: String get() = getString(R.string.email)
    private val somethingWentWrongMsg: String get() = getString(R.string.msg_something_went_wrong)
    private val appName : String get() = getString(R.string.app_name)

    /**
     * Read on each access, so the tester menu and tester item handling follow the flag's current
     * value.
     */
    private val isTester: Boolean get() = PrevilegChecker.isTester

    /**
     * Pending task that hides the preloader, kept so the next preloaded presentation can cancel
     * it.
     */
    private var preloadingRunnable: Runnable? = null

    /**
     * News count at the last menu build, compared against fresh counts to decide whether the menu
     * must be rebuilt; only this class can change it.
     */
    var badgeCount: Int = 0
        private set

    var isCreated = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Styling is set once at creation, before any snackbar can be shown.
        with(snackbarProperties) {
            actionTextColor = Colors.getColor(R.color.amber_700)
            actionTextTypeface = TypefaceHelper.getTypeface("RobotoTTF/Roboto-Medium.ttf")
            messageTextColor = Color.WHITE
            messageTextTypeface = TypefaceHelper.getTypeface("RobotoTTF/Roboto-Regular.ttf")
        }
    }

    fun showProtectedSnackbar(res: Int) {
        val string = getString(res)
        return showProtectedSnackbar(string, SNACKBAR_TIMEOUT)
    }

    fun showProtectedSnackbar(msg: CharSequence, timeout: Long = SNACKBAR_TIMEOUT) {
        // When showSnackbar reports false, the same text falls back to a short toast so the
        // message still appears.
        if (!showSnackbar(msg, timeout)) {
            ToastHelper.showShort(msg)
        }
    }

    /**
     * The shorter overloads all pass null for the missing arguments to the full version.
     */
    protected open fun presentFragment(
            fragClass: Class<*>,
            tag: String,
            preloader: Boolean = false) {
        return presentFragment(fragClass, tag, null as Bundle?, preloader)
    }


    protected open fun presentFragment(
            fragClass: Class<*>,
            tag: String,
            arguments: Bundle?,
            preloader: Boolean = false) {
        return presentFragment(fragClass, tag, arguments, null, preloader)
    }


    protected open fun presentFragment(
            fragClass: Class<*>,
            tag: String,
            action: (FragmentTransaction.() -> Unit)?,
            preloader: Boolean = false) {
        return presentFragment(fragClass, tag, null, action, preloader)
    }

    @UiThread
    @SuppressLint("CommitTransaction")
    protected open fun presentFragment(
            fragClass: Class<*>,
            tag: String,
            arguments: Bundle?,
            action: (FragmentTransaction.() -> Unit)?,
            preloader: Boolean = false) {


        val fragmentManager = supportFragmentManager

        // Only the fragment in R.id.fragment_container is compared, by exact class.
        val currentFrag = fragmentManager.findFragmentById(R.id.fragment_container)

        // Presenting the class already on screen does nothing: the new arguments and action are
        // dropped and no preloader is shown.
        if (currentFrag != null && currentFrag.javaClass == fragClass) {
            return
        }

        val transaction = fragmentManager.beginTransaction()


        try {
            // newInstance needs a public no-argument constructor; any failure here, including a
            // class that is not a Fragment, is printed and rethrown as IllegalArgumentException.
            val fragment = fragClass.newInstance() as Fragment
            if (arguments != null)
                fragment.arguments = arguments
            // The action runs before replace, so it can set animations or back stack behaviour for
            // this same transaction.
            action?.invoke(transaction)
            transaction.replace(R.id.fragment_container, fragment, tag)
        } catch (e: Exception) {
            e.printStackTrace()
            throw IllegalArgumentException(e)
        }

        if (fragClass == WebViewFragment::class.java) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        }

        // With a preloader the overlay is shown first, then the commit, then the overlay is hidden
        // 500 ms later.
        if (preloader) {
            wrapCoordinatorLayout()
            showPreloadingLayout()

            transaction.commit()

            // Cancelling the earlier hide task stops it from removing the new overlay too soon;
            // with two calls 200 ms apart, content appears 500 ms after the second call, not the
            // first.
            preloadingRunnable?.let { handler.removeCallbacks(it) }

            val runnable = Runnable {
                // The field is cleared first so a finished task is never kept for later removal.
                preloadingRunnable = null
                showContentLayout()
            }

            handler.postDelayed(runnable, 500)
            this.preloadingRunnable = runnable

        } else transaction.commit()
    }

    fun showSomethingWentWrongSnackbar(@StringRes introRes: Int) {

        val sessionData = Client.sessionData
        // The suffix carries the user id when a session exists, otherwise only the app name and a
        // fixed tag.
        val msg: String = if (sessionData != null)
            "$appName (id:${sessionData.userId}, v3.2.0-334)"
        else "$appName(va_i:3.2.0-334)"

        // The snackbar action is labelled with the email string and handled by
        // WriteToUseSnackbarCallback.
        showSnackbar("${getString(introRes)} $msg", SNACKBAR_TIMEOUT, emailTxt, WriteToUseSnackbarCallback(this))
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if(useDefaultOptionsMenu()) {
            // badgeCount is updated on every default menu build, even when the count is zero and
            // no badge is inflated.
            badgeCount = NewsManager.newsCount
            if (badgeCount > 0) {
                menuInflater.inflate(R.menu.news_badge_menu, menu)

                val menuItem = menu.findItem(R.id.badge)
                val actionView = menuItem.actionView

                actionView?.run {

                    setOnClickListener {
                        // A click on the custom action view is routed back through the menu as
                        // R.id.badge, so onOptionsItemSelected handles it like the About Us item.
                        menu.performIdentifierAction(R.id.badge, 1)
                    }

                    with(findViewById<TextView>(R.id.badgeTextView)) {
                        // The badge shows at most two characters: 5 shows "5", 12 shows "9+".
                        text = if (badgeCount > 9) "9+" else badgeCount.toString()
                    }
                }
            }



            //for all roles
            menuInflater.inflate(R.menu.main_menu, menu)

            // The logs menu appears only while Scout has a FileTree planted.
            if (Scout.tree().any { it is Scout.FileTree }) {
                menuInflater.inflate(R.menu.main_logs_menu, menu)
            }


            if (isTester) {
                menuInflater.inflate(R.menu.main_menu_developers, menu)
            }
            return true
        }

        // Without the default menu the decision is left to the parent class.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onStart() {
        super.onStart()

        EventBusWrapper.register(this, EventBusWrapper.Bus.GLOBAL_DATA_STORAGE)
    }

    override fun onStop() {
        super.onStop()

        // Unregistering here means events posted while stopped are missed; onResume makes up for
        // that by rechecking.
        EventBusWrapper.unregister(this, EventBusWrapper.Bus.GLOBAL_DATA_STORAGE)
    }

    override fun onResume() {
        super.onResume()

        // Recounting on every resume catches news that changed while the activity was stopped.
        checkBadgeStatus()

    }


    /**
     * defer delays reading the count until subscription, so the read runs on the computation
     * scheduler, while the menu is invalidated on the main thread.
     */
    private fun checkBadgeStatus() {
        attachSubscription(
                Observable.defer {
                    Observable.just(NewsManager.newsCount)
                }
                        .toSingle()
                        .subscribeOn(Schedulers.computation())
                        .map { newsCount -> badgeCount != newsCount }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { shouldInvalidateOptions ->
                            if (shouldInvalidateOptions) {
                                // Invalidation rebuilds the menu, and onCreateOptionsMenu stores
                                // the new count, so an unchanged count later causes no further
                                // rebuild.
                                invalidateOptionsMenu()
                            }
                        }
        )
    }


    /**
     * Same check as checkBadgeStatus, but the count comes from the event's own data through
     * NewsManager.getNewsCount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewsChangingEvent) {
        attachSubscription(
                Observable.defer {
                    val news = event.data
                    Observable.just(NewsManager.getNewsCount(news))
                }
                        .toSingle()
                        .subscribeOn(Schedulers.computation())
                        .map { newsCount -> badgeCount != newsCount }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { shouldInvalidateOptions ->
                            if (shouldInvalidateOptions) {
                                invalidateOptionsMenu()
                            }
                        }
        )
    }


    protected fun setupDefaultToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        with(toolbar) {
            setNavigationIcon(R.drawable.ic_keyboard_backspace_white_24dp)
            // The toolbar's navigation icon acts as the back button.
            setNavigationOnClickListener { onBackPressed() }
        }

        supportActionBar?.run {
            setDisplayShowHomeEnabled(true)
            setDefaultDisplayHomeAsUpEnabled(true)
        }
        TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", toolbar)
    }


    /**
     * Returns false here; subclasses return true to get the shared menu and its default item
     * handling.
     */
    open fun useDefaultOptionsMenu() = false

    /**
     * Handling order: default items, then tester items, then log items, then the parent class; the
     * first handler to return true wins.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if(useDefaultOptionsMenu()) {
            when (item.itemId) {
                R.id.badge, R.id.aboutUs -> {
                    NavigationRouter.startAboutUsActivity(this)
                    return true
                }
                R.id.writeToUs -> {
                    openTelegramSupport()
                    return true
                }
                R.id.update_app -> {
                    // The version check runs inside onUI while the item returns true at once;
                    // support is opened only when the result is None.
                    onUI {
                        val checkAppVersionInteractor = getKoin().get<CheckAppVersionInteractor>()
                        val result = checkAppVersionInteractor.check(CheckAppVersionInteractor.CheckStrategy.ALL)
                        if (result !is CheckAppVersionInteractor.Result.Exists && result is CheckAppVersionInteractor.Result.None) {
                            openTelegramSupport()
                        }
                    }
                    return true
                }
                R.id.settings -> {
                    NavigationRouter.startSettingsActivity(this)
                    return true
                }
            }
        }

        if (isTester) {
            // Tester items are handled only while the tester flag is set, even if the menu was
            // built earlier.
            if (onDevelopersOptionItemSelected(item)) return true
        }

        if (Scout.tree().any { it is Scout.FileTree }) {
            if (onLogsOptionItemSelected(item)) return true
        }


        return super.onOptionsItemSelected(item)
    }


    private fun onDevelopersOptionItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.dev_settings -> {
                NavigationRouter.startDeveloperSettingsActivity(this)
                return true
            }
            R.id.dev_web_view -> {
                val intent = Intent(this, DevWebViewActivity::class.java)
                startActivity(intent)
                return true
            }
        }
        return false
    }


    private fun onLogsOptionItemSelected(item: MenuItem): Boolean =
            when (item.itemId) {
                R.id.logs -> {
                    Scout.open(this)
                    true
                }
                // R.id.dev_web_view is also handled here, so it opens DevWebViewActivity when
                // logging is on even if the user is not a tester.
                R.id.dev_web_view -> {
                    startActivity(Intent(this, DevWebViewActivity::class.java))
                    true
                }
                else -> false
            }


    fun showFakeAttention(hint: HintForFakeUser) {
        // Posting to UIThread allows calls from any thread; the hint text is rendered as HTML.
        UIThread.post({
            val dlg = AlertDialog.Builder(this@BaseActivity)
                    .setTitle(R.string.dlg_your_fake_title)
                    .setMessage(Html.fromHtml(hint.text))
                    .setPositiveButton(R.string.ok) { dialog, which -> }
                    .show()

            // Styling happens after show(); the null-safe calls skip any view the extension cannot
            // find.
            dlg.getTitleTextView()?.run {
                textSize = 18f
                setTextColor(Colors.primary)
                TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", this)
            }

            dlg.getMessageTextView()?.run {
                textSize = 14f
                setTextColor(Colors.primaryDark)
                TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Light.ttf", this)
            }

            dlg.getPositiveButton()?.run {
                TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Medium.ttf", this)
            }
        })
    }


    /**
     * Supplies the view shown while a preloaded fragment presentation is pending.
     */
    override fun createPreloadingLayout(): View {
        return inflate(R.layout.view_preloading)
    }


    abstract class BaseHostedView : ObservingActivity.HostedView() {

        /**
         * The non-null cast throws if the host is not a BaseActivity or is absent.
         */
        fun getBaseActivity() = activity as BaseActivity

        fun showSnackbar(id: Int): Boolean {
            return getBaseActivity().showSnackbar(id)
        }

        fun showSnackbar(msg: CharSequence): Boolean {
            return getBaseActivity().showSnackbar(msg)
        }
    }
}
