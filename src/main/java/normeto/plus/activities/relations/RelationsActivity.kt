/*
 * Hosts two tabs that switch between a followed-users fragment and a deceived-users fragment, with
 * a crystal counter shown beside the toolbar. A caller can pick the starting tab by putting a
 * Subscreen extra on the launch intent through withSubscreen; without a readable value the
 * deceived-users tab opens first. The crystal count is read from MemoryCache on create and on
 * resume. While the activity is started, it also updates from UserPointsChangingEvent posted on
 * the event bus.
 */
package normeto.plus.activities.relations

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.dorteza.android.helpers.TypefaceHelper
import com.dorteza.android.helpers.VectorDrawableCompatHelper
import com.google.android.material.tabs.TabLayout

import java.io.Serializable

import normeto.plus.R
import normeto.plus.UserPointsChangingEvent
import normeto.plus.activities.relations.fragments.deceivedUsers.DeceivedUsersFragment
import normeto.plus.activities.relations.fragments.followedUsers.FollowedUsersFragment
import normeto.plus.base.activities.MvpBaseActivity
import normeto.plus.eventBusWrapper.EventBusWrapper
import normeto.plus.storage.MemoryCache

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RelationsActivity : MvpBaseActivity() {

    private val toolbar: Toolbar by findLazy(R.id.toolbar)
    private val tabLayout: TabLayout by findLazy(R.id.tabLayout)
    private val crystalsTextView: TextView by findLazy(R.id.crystals)
    private val coordinatorLayout: CoordinatorLayout by findLazy(R.id.coordinatorLayout)

    /**
     * Tabs are created once and reused, because onTabSelected matches the selected tab against
     * these same two instances to choose a fragment.
     */
    private val followedUsersTab: TabLayout.Tab by lazy { tabLayout.newTab().setText(R.string.followed_users) }
    private val deceivedUsersTab: TabLayout.Tab by lazy { tabLayout.newTab().setText(R.string.deceived_users) }

    companion object {
        const val TAG = "FollowedUsersActivity"

        /**
         * Key shared by withSubscreen, which writes the extra, and onCreate, which reads it back.
         */
        private var INTENT_KEY_SUBSCREEN = "subscreen"
        private val DEFAULT_LAUNCH_SCREEN = RelationsActivity.Subscreen.DECEIVED_USERS

        /**
         * Must be applied to the intent before the activity is started; the enum is stored as a
         * Serializable extra.
         */
        fun withSubscreen(intent: Intent, subscreen: Subscreen) {
            intent.putExtra(INTENT_KEY_SUBSCREEN, subscreen)
        }
    }

    enum class Subscreen : Serializable {
        FOLLOWED_USERS,
        DECEIVED_USERS
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_followed_users)
        setCoordinatorLayout(coordinatorLayout)
        setupToolbar()

        // A missing key, or a value that is not a Subscreen (the as? cast yields null), falls back
        // to DEFAULT_LAUNCH_SCREEN. For example, an intent with no extras opens on the
        // deceived-users tab.
        if (intent != null && intent.extras?.containsKey(INTENT_KEY_SUBSCREEN) == true){
            (intent.extras?.getSerializable(INTENT_KEY_SUBSCREEN) as? Subscreen)?.let {
                this.setupTabLayout(it)
            } ?: this.setupTabLayout(DEFAULT_LAUNCH_SCREEN)
        } else {
            this.setupTabLayout(DEFAULT_LAUNCH_SCREEN)
        }
        setupViews()
        // If MemoryCache holds no points yet, the counter keeps its layout text until an event
        // arrives.
        MemoryCache.userPoints?.let { points -> setCrystals(points.likePoints) }
    }

    private fun setupViews(){
        crystalsTextView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                VectorDrawableCompatHelper.get(
                        R.drawable.ic_crystal_white_24dp,
                        theme,
                        true
                ),
                null
        )
    }

    override fun useDefaultOptionsMenu(): Boolean = true

    override fun onResume() {
        super.onResume()
        // Re-reads the cache so the counter reflects changes made while another screen was in
        // front.
        MemoryCache.userPoints?.let { points -> setCrystals(points.likePoints) }
    }

    /**
     * Shows the count as a plain decimal, e.g. 1500 becomes "1500".
     */
    private fun setCrystals(crystals: Int) {
        crystalsTextView.text = crystals.toString()
    }

    private fun presentFollowedUsersFragment(){
        presentFragment(FollowedUsersFragment::class.java, "followed_users", false)
    }

    private fun presentDeceivedUsersFragment(){
        presentFragment(DeceivedUsersFragment::class.java, "deceived_users", false)
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        setTitle(R.string.followed_users)
        toolbar.run {
            setNavigationIcon(R.drawable.ic_keyboard_backspace_white_24dp)
            setNavigationOnClickListener { onBackPressed() }
        }
        supportActionBar?.run {
            setDisplayShowHomeEnabled(true)
            setDefaultDisplayHomeAsUpEnabled(true)
        }
        TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", toolbar)
    }

    private fun setupTabLayout(subscreen: Subscreen) {
        // Selecting any tab other than the two stored instances presents nothing.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                when (tab) {
                    followedUsersTab -> this@RelationsActivity.presentFollowedUsersFragment()
                    deceivedUsersTab -> this@RelationsActivity.presentDeceivedUsersFragment()
                }
            }
        })
        // Tab order stays the same in both branches, followed users first and deceived users
        // second; only the selected tab and the fragment presented at startup differ.
        when (subscreen) {
            Subscreen.DECEIVED_USERS -> {
                tabLayout.addTab(followedUsersTab)
                tabLayout.addTab(deceivedUsersTab, true)
                this.presentDeceivedUsersFragment()
            }
            Subscreen.FOLLOWED_USERS -> {
                tabLayout.addTab(followedUsersTab, true)
                tabLayout.addTab(deceivedUsersTab)
                this.presentFollowedUsersFragment()
            }
        }
        TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", tabLayout)
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so events are received only between onStart and
        // onStop.
        EventBusWrapper.register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusWrapper.unregister(this)
    }

    /**
     * Because the subscription is sticky, the last posted event is delivered again on registration
     * in onStart, so changes posted while stopped are caught up. MAIN delivery keeps the TextView
     * update on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: UserPointsChangingEvent) {
        setCrystals(event.data.likePoints)
    }
}
