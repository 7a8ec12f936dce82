package normeto.plus.activities.crystals

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch
import normeto.plus.R
import normeto.plus.activities.crystals.fragments.moreCrystals.MoreCrystalsFragment
import normeto.plus.activities.crystals.fragments.referrals.ReferralsFragment
import normeto.plus.base.activities.BaseActivity
import normeto.plus.coroutines.MainCoroutineScope
import normeto.plus.coroutines.implementation
import normeto.plus.fragments.likeTasks.LikeTasksFragment
import normeto.plus.listenRichUserMessages
import normeto.plus.messages.MessageScope
import normeto.plus.messages.UserMessagesBus
import org.koin.android.ext.android.getKoin

/**
 * The gain-crystals screen: a tab for each way to earn (like tasks, referrals, and promo codes
 * with crystal transfer), each page a fragment in fragment_container. While started it shows the
 * user messages of scope ALL (the transfer's outcome).
 */
class CrystalsActivity : BaseActivity(), MainCoroutineScope by implementation("CrystalsActivity") {

    init {
        attachCoroutineScopeToLifecycle(this)
    }

    private val pages = listOf(
        R.string.crystals_tab_like_tasks to LikeTasksFragment::class.java,
        R.string.crystals_tab_referrals to ReferralsFragment::class.java,
        R.string.crystals_tab_more_crystals to MoreCrystalsFragment::class.java
    )

    override fun useDefaultOptionsMenu(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_crystals)
        setCoordinatorLayout(findViewById<CoordinatorLayout>(R.id.coordinator_layout))
        setupDefaultToolbar(findViewById<Toolbar>(R.id.toolbar))
        setTitle(R.string.gain_crystals)

        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        pages.forEach { (title, _) -> tabLayout.addTab(tabLayout.newTab().setText(title), false) }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = presentPage(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        tabLayout.getTabAt(0)?.select()
    }

    override fun onStart() {
        super.onStart()
        launch {
            val channel = getKoin().get<UserMessagesBus>().receive(this, MessageScope.ALL)
            listenRichUserMessages(findViewById(R.id.coordinator_layout), channel)
        }.cancelOn(Lifecycle.Event.ON_STOP)
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelScope()
    }

    private fun presentPage(position: Int) {
        val fragmentClass = pages[position].second
        presentFragment(fragmentClass, fragmentClass.name)
    }
}
