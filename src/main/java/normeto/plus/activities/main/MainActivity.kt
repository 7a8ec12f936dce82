/*
 * Runs the main screen: a profile header with an optional submenu, a collapsing app bar, and three
 * tabs that swap posts, like orders and top users fragments into the activity. onCreate wires the
 * views and profile, then shows the posts fragment. Tab selection and Screen events from the event
 * bus both go through the same present methods, which set the toolbar title and may collapse the
 * app bar. The crystal counter is written from MemoryCache on each resume and from an AppStorage
 * balance stream between onStart and onStop. A scope living from resume to pause runs the app
 * version check until one check returns a result.
 */
package normeto.plus.activities.main

import android.os.Bundle
import android.util.Log
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType
import com.dorteza.android.helpers.TypefaceHelper
import com.dorteza.android.helpers.VectorDrawableCompatHelper
import com.crashlytics.android.Crashlytics
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.prinevo.neutrinosdk.site.data.OwnerData
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.consumeEach
import normeto.plus.NavigationRouter
import normeto.plus.R
import normeto.plus.activities.Screen
import normeto.plus.activities.main.components.ProfileSubmenu
import normeto.plus.activities.main.components.ProfileView
import normeto.plus.activities.main.fragments.orders.LikeOrdersFragment
import normeto.plus.activities.main.fragments.posts.PostsFragment
import normeto.plus.activities.main.fragments.top.TopUsersFragment
import normeto.plus.activities.settings.SettingsManager
import normeto.plus.coroutines.CoroutineScopeOwner
import normeto.plus.coroutines.MainCoroutineScope
import normeto.plus.coroutines.implementation
import normeto.plus.coroutines.uiScope
import normeto.plus.eventBusWrapper.EventBusWrapper
import normeto.plus.interactors.CheckAppVersionInteractor
import normeto.plus.model.UserBalance
import normeto.plus.mvp.presenters.LoadUserDataPresenter
import normeto.plus.mvp.views.LoadUserDataView
import normeto.plus.storage.AppStorage
import normeto.plus.storage.MemoryCache
import normeto.plus.utils.FlagsPreferences
import normeto.plus.utils.ToastHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.get
import org.koin.android.ext.android.getKoin
import org.koin.core.scope.Scope
import utils.BackPressedTimer
import utils.ScreenUtils
import utils.UIThread
import utils.extentions.getSubtitleTextView
import utils.extentions.getTitleTextView

class MainActivity : AbsMainActivity(),
    LoadUserDataView,
    MainCoroutineScope by implementation("MainActivity") {

    /**
     * Resolved on first access, in onStart, and cached, including a null result; if "user_scope"
     * did not exist then, the balance stream is never subscribed for this activity instance.
     */
    private val scope: Scope? by lazy { getKoin().getScopeOrNull("user_scope") }

    /**
     * GLOBAL with a fixed tag lets Moxy keep one presenter under that tag across screens, so its
     * load state can outlive this activity.
     */
    @InjectPresenter(tag = "LoadUserDataPresenter", type = PresenterType.GLOBAL)
    lateinit var loadUserDataPresenter: LoadUserDataPresenter

    init {
        // Runs during construction, so the scope is tied to the lifecycle before any lifecycle
        // callback fires.
        attachCoroutineScopeToLifecycle()
    }

    lateinit var profileView: ProfileView
    lateinit var profileSubmenu: ProfileSubmenu

    /**
     * Guards attachProfileSubmenu; adding the same root view to a second parent would throw.
     */
    private var isProfileSubmenuAttached = false

    /**
     * The window is TimeUnit.SECONDS.toMillis(2), i.e. 2000 ms, passed to the timer that
     * onBackPressed consults.
     */
    private val backPressedTimer = BackPressedTimer(TimeUnit.SECONDS.toMillis(2))

    private lateinit var coordinatorLayoutLocal: CoordinatorLayout
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var floatingActionButton: FloatingActionButton
    private lateinit var toolbar: Toolbar
    private lateinit var crystalsTextView: TextView
    private lateinit var tabLayout: TabLayout

    private lateinit var likeOrdersTab: TabLayout.Tab
    private lateinit var postsTab: TabLayout.Tab
    private lateinit var topUsersTab: TabLayout.Tab

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        coordinatorLayoutLocal = findViewById(R.id.coordinatorLayout)
        appBarLayout = findViewById(R.id.appBarLayout)
        floatingActionButton = findViewById(R.id.floatActionButton)

        toolbar = findViewById(R.id.toolbar)
        crystalsTextView = findViewById(R.id.pointsTextView)

        tabLayout = findViewById(R.id.tabLayout)

        findViewById<ImageButton>(R.id.purchasesImageButton).apply {
            setOnClickListener { NavigationRouter.startPurchasesActivity(this@MainActivity) }
        }

        profileView = ProfileView(findViewById(R.id.profileLinearLayout))
        profileSubmenu = createProfileSubmenu()
        // The flag decides only whether the submenu is inserted into the layout now; in both
        // branches the submenu's show() is called and the listeners are the same.
        val isShowSubmenu = FlagsPreferences.get("is_show_submenu_screen")
        if (isShowSubmenu) {
            profileView.onSubmenuVisible()
            profileSubmenu.show()
            attachProfileSubmenu()
        } else {
            profileView.onSubmenuInvisible()
            profileSubmenu.show()
        }
        profileView.setToggleSubmenuListener(ToggleSubmenuListener(this))
        profileView.setUpdateProfileListener(UpdateProfileListener(this))

        // Registered hosted views are passed to the base activity; the profile view and submenu
        // are both handed over once their listeners are set.
        registerHostedView(profileView)
        registerHostedView(profileSubmenu)

        setupToolbar()
        setupTabs()
        setupViews()

        // Matches the posts tab, which setupTabs selects first, so the initial fragment and
        // selected tab agree.
        presentPostsFragment()

        // Hands the coordinator to the base class, which uses it as the host for
        // showProtectedSnackbar.
        setCoordinatorLayout(coordinatorLayoutLocal)
    }

    internal fun attachProfileSubmenu() {
        if (!isProfileSubmenuAttached) {
            isProfileSubmenuAttached = true
            // Index 1 places the submenu right after the first child of the profile container
            // rather than at the end.
            findViewById<LinearLayout>(R.id.profileContainerLinearLayout).addView(profileSubmenu.rootView, 1)
        }
    }

    override fun useDefaultOptionsMenu() = true

    private fun createProfileSubmenu(): ProfileSubmenu {
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // 16 dp converted to pixels for the current density, e.g. 32 px at density 2.0.
        val topMargin = ScreenUtils.dp2px(this, 16).toInt()
        params.setMargins(0, topMargin, 0, 0)
        // Inflating with a null root drops any layout params from the XML root, so the params
        // built above are applied by hand.
        val view = layoutInflater.inflate(R.layout.activity_main_submenu, null).also {
            it.layoutParams = params
        }
        return ProfileSubmenu(view)
    }

    override fun onResume() {
        super.onResume()
        // Gives the counter a value from memory before the storage stream in onStart delivers a
        // balance; with no cached points it shows 0.
        MemoryCache.userPoints?.let {
            crystalsTextView.text = it.likePoints.toString()
        } ?: run {
            crystalsTextView.text = (0).toString()
        }

        // A fresh scope per resume; any failure inside is logged to Crashlytics instead of
        // crashing.
        onPauseScope = uiScope(CoroutineExceptionHandler { _, throwable ->
            Crashlytics.logException(throwable)
        })
        onPauseScope?.launch {
            // The flag lives in the companion object, so once any MainActivity instance gets a
            // non-null check result, later resumes in the process skip the check.
            if (appVersionChecked) {
                return@launch
            }

            val result = get<CheckAppVersionInteractor>().tryCheck(CheckAppVersionInteractor.CheckStrategy.FORCE)
            // A null result leaves the flag unset, so the check is tried again on the next resume.
            if (result != null) {
                appVersionChecked = true
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancels an unfinished version check when the screen leaves the foreground; nulling lets
        // onResume start clean.
        onPauseScope?.cancel()
        onPauseScope = null
    }

    /**
     * Lets other code react to app bar collapse; each added listener should be removed with the
     * matching method below.
     */
    fun addOnOffsetChangedListener(listener: AppBarLayout.OnOffsetChangedListener) {
        appBarLayout.addOnOffsetChangedListener(listener)
    }

    fun removeOnOffsetChangedListener(listener: AppBarLayout.OnOffsetChangedListener) {
        appBarLayout.removeOnOffsetChangedListener(listener)
    }

    private fun setupViews() {
        TypefaceHelper.applyTypeface(
            "RobotoTTF/Roboto-Regular.ttf",
            findViewById(R.id.postsTitleTextView),
            findViewById(R.id.followersTitleTextView),
            findViewById(R.id.followingTitleTextView),
            crystalsTextView
        )
        TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Light.ttf")

        floatingActionButton.setOnClickListener {
            NavigationRouter.startGainCrystalsActivity(this)
        }

        crystalsTextView.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            VectorDrawableCompatHelper.get(R.drawable.ic_crystal_white_24dp, theme, true),
            null
        )
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)

        val titleTextView = toolbar.getTitleTextView()
        val subtitleTextView = toolbar.getSubtitleTextView()

        // The subtitle view may be absent, so the size (12 sp) is set only when it exists.
        subtitleTextView?.textSize = 12f

        TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", titleTextView)
        TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Light.ttf", subtitleTextView)

        supportActionBar?.apply {
            setDisplayShowTitleEnabled(true)
            setDisplayShowCustomEnabled(true)
        } ?: Log.e(TAG, "setupToolbar: action bar null!")
    }

    private fun setupTabs() {
        likeOrdersTab = tabLayout.newTab()
            .setIcon(R.drawable.ic_assignment_white_24dp)
            .setTag(LIKE_ORDERS_INDEX)

        postsTab = tabLayout.newTab()
            .setIcon(R.drawable.ic_photo_white_24dp)
            .setTag(PHOTOS_INDEX)

        topUsersTab = tabLayout.newTab()
            .setIcon(R.drawable.ic_star_white_24dp)
            .setTag(TOP_INDEX)

        // Add order fixes positions: posts 0, like orders 1, top 2, matching PHOTOS_INDEX,
        // LIKE_ORDERS_INDEX and TOP_INDEX. Passing true selects posts without firing the listener,
        // which is added afterwards.
        tabLayout.addTab(postsTab, true)
        tabLayout.addTab(likeOrdersTab)
        tabLayout.addTab(topUsersTab)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Dispatch is by position, not by the tags set above, so changing add order
                // without changing the constants opens the wrong fragment.
                when (tab.position) {
                    PHOTOS_INDEX -> presentPostsFragment()
                    LIKE_ORDERS_INDEX -> presentLikeOrdersFragment()
                    TOP_INDEX -> presentTopFragment()
                }
            }
        })
    }

    private fun presentLikeOrdersFragment() {
        toolbar.setTitle(R.string.orders)
        // The string is the fragment tag handed to presentFragment; each tab uses its own tag.
        presentFragment(LikeOrdersFragment::class.java, "like_orders", false)
        tryScrollUpProfile()
    }

    private fun presentPostsFragment() {
        // Owner data is read once here; if it loads later the toolbar keeps the fallback title
        // until posts is presented again.
        val ownerData = MemoryCache.ownerData
        val username = ownerData?.name
        val nickname = ownerData?.shortLink

        // Posted rather than run directly; e.g. shortLink "abc" gives subtitle "@abc", and a null
        // name falls back to the posts string.
        UIThread.post(Runnable {
            when {
                username != null -> toolbar.title = username
                else -> toolbar.setTitle(R.string.posts)
            }
            when {
                nickname != null -> toolbar.subtitle = "@$nickname"
                else -> toolbar.subtitle = null
            }
        })
        presentFragment(PostsFragment::class.java, "posts", false)
        tryScrollUpProfile()
    }

    private fun presentTopFragment() {
        toolbar.setTitle(R.string.top)
        presentFragment(TopUsersFragment::class.java, "top", false)
        tryScrollUpProfile()
    }

    private fun tryScrollUpProfile() {
        // Collapsing after a tab switch depends on the user setting, checked on every switch.
        if (SettingsManager.isAutomaticHideProfile) {
            scrollUpProfile()
        }
    }

    private fun scrollUpProfile() {
        try {
            // Collapses with animation; any failure is logged and swallowed so a tab switch never
            // crashes on it.
            appBarLayout.setExpanded(false, true)
        } catch (err: Throwable) {
            Crashlytics.logException(err)
        }
    }

    override fun onStart() {
        super.onStart()
        EventBusWrapper.register(this)
        EventBusWrapper.register(this, EventBusWrapper.Bus.NAVIGATION)

        scope?.let {
            // Launched in the activity's scope and cancelled at ON_STOP, so each onStart opens a
            // new subscription. A null balance or null crystals shows "**".
            launch {
                val storage = it.get<AppStorage>()
                storage.receive(UserBalance::class.java).consumeEach {
                    crystalsTextView.text = it?.crystals?.toString() ?: "**"
                }
            }.cancelOn(Lifecycle.Event.ON_STOP)
        }
    }

    override fun onStop() {
        super.onStop()
        EventBusWrapper.unregister(this)
        EventBusWrapper.unregister(this, EventBusWrapper.Bus.NAVIGATION)
    }

    /**
     * NavigationEventsManager posts a Screen plainly, not sticky, so it reaches the activity only
     * while it is registered (onStart to onStop). MAIN runs the tab and fragment changes on the UI
     * thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(screen: Screen) {
        // If the tab is not yet selected, select() fires onTabSelected, which presents the
        // fragment too. If it is already selected only onTabReselected runs, which does nothing,
        // so the explicit present call ensures the fragment and title are applied.
        when (screen) {
            Screen.ORDERS -> {
                likeOrdersTab.select()
                updateTabSelection(LIKE_ORDERS_INDEX)
                presentLikeOrdersFragment()
            }
            Screen.POSTS -> {
                postsTab.select()
                updateTabSelection(PHOTOS_INDEX)
                presentPostsFragment()
            }
        }
    }

    override fun onSuccessLoadOwnerData(data: OwnerData) {
        profileView.onStopUpdating()
    }

    override fun onStartLoadOwnerData() {
        profileView.onStartUpdating()
    }

    override fun onFailureLoadOwnerData(info: LoadUserDataView.ErrorInfo) {
        profileView.onStopUpdating()
        when {
            // While the presenter is restoring state for this view, the failure only stops the
            // progress indicator and shows no snackbar.
            loadUserDataPresenter.isInRestoreState(this) -> {
            }
            else -> {
                when (info.error) {
                    LoadUserDataView.Error.CONNECTION_ERROR -> showProtectedSnackbar(R.string.msg_connection_error)
                    // Parse and generic errors append "[profile data]" on a second line to tell
                    // the failed load apart from other requests.
                    LoadUserDataView.Error.PARSE_ERROR -> showProtectedSnackbar("${getString(R.string.msg_parse_error)}\n[profile data]")
                    LoadUserDataView.Error.NO_SUCH_USER_ERROR -> showProtectedSnackbar(R.string.msg_no_such_user_error)
                    LoadUserDataView.Error.SMT_WENT_WRONG -> showProtectedSnackbar("${getString(R.string.msg_something_went_wrong)}\n[profile data]")
                }
            }
        }
    }

    override fun onBackPressed() {
        when {
            // Only finishes when the timer reports true; otherwise the toast asks for another
            // press.
            backPressedTimer.isTime() -> {
                finish()
            }
            else -> {
                ToastHelper.showShort(R.string.to_exit_please_click_one_more_time)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops work launched through the delegated coroutine scope when the activity is
        // destroyed.
        cancelJobs()
        cancelScope()
    }

    private fun updateTabSelection(index: Int) {
    }

    companion object {
        private const val TAG = "MainActivity"
        private const val PHOTOS_INDEX = 0
        private const val LIKE_ORDERS_INDEX = 1
        private const val TOP_INDEX = 2
        /**
         * Volatile because the check's coroutine and later resumes can read and write it from
         * different instances and threads.
         */
        @Volatile private var appVersionChecked = false
    }

    /**
     * Non-null only between onResume and onPause.
     */
    internal var onPauseScope: CoroutineScopeOwner? = null
}
