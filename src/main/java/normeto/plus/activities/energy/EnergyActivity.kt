/*
 * Shows the user's crystal count, taken from the likePoints of the cached user points, in the
 * toolbar, and switches between two fragments with two tabs. onCreate inflates the layout, then
 * sets up the crystal icon, the toolbar and the tabs, and fills in the count from MemoryCache.
 * onResume reads the cache again. While the activity is started it is registered on the event bus,
 * so each UserPointsChangingEvent rewrites the same text view on the main thread, including the
 * last sticky event, which arrives on registration.
 */
package normeto.plus.activities.energy

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.dorteza.android.helpers.TypefaceHelper
import com.dorteza.android.helpers.VectorDrawableCompatHelper
import com.google.android.material.tabs.TabLayout

import normeto.plus.R
import normeto.plus.UserPointsChangingEvent
import normeto.plus.activities.energy.fragment.energyChanges.EnergyChangesFragment
import normeto.plus.activities.energy.fragment.useEnergy.UseEnergyFragment
import normeto.plus.base.activities.BaseActivity
import normeto.plus.eventBusWrapper.EventBusWrapper
import normeto.plus.storage.MemoryCache

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EnergyActivity : BaseActivity() {
    override fun useDefaultOptionsMenu(): Boolean = true

    private val coordinatorLayout: CoordinatorLayout by findLazy(R.id.coordinator_layout)
    private val toolbar: Toolbar by findLazy(R.id.main_not_scrollable_toolbar)
    private val crystalsTextView: TextView by findLazy(R.id.crystals_text_view)
    private val tabLayout: TabLayout by findLazy(R.id.tabLayout)
    /**
     * Both tabs are created on first use inside setupTabs, and onTabSelected compares the selected
     * tab against these same instances to pick the fragment.
     */
    private val myEnergyLevelTab: TabLayout.Tab by lazy { tabLayout.newTab().setText(R.string.my_level) }
    private val energyChangesTab: TabLayout.Tab by lazy { tabLayout.newTab().setText(R.string.energy_changes) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_energy)
        setCoordinatorLayout(coordinatorLayout)

        setupViews()
        setupToolbar()
        setupTabs()

        MemoryCache.getUserPoints()?.let {
            setCrystals(it.likePoints)
        }
    }

    private fun setupTabs() {
        // The first tab is added already selected, but the listener is attached only afterwards,
        // so that selection fires no callback. The call to presentUseEnergyLevelFragment at the
        // end of this method shows its fragment instead.
        tabLayout.addTab(myEnergyLevelTab, true)
        tabLayout.addTab(energyChangesTab)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab) {
                //no impl
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                //no impl
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                when (tab) {
                    myEnergyLevelTab -> presentUseEnergyLevelFragment()
                    energyChangesTab -> presentEnergyChangesFragment()
                }
            }
        })
        // Runs after both tabs are added, so the font reaches the views of both tabs.
        TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", tabLayout)

        presentUseEnergyLevelFragment()
    }

    private fun presentUseEnergyLevelFragment() {
        // Each fragment is presented under its own tag: this one under its class name, the other
        // under a fixed string.
        presentFragment(UseEnergyFragment::class.java, UseEnergyFragment::class.java.name)
    }

    private fun presentEnergyChangesFragment() {
        presentFragment(EnergyChangesFragment::class.java, "energy_changes_fragment")
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        setTitle(R.string.energy)

        toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_white_24dp)
        // The back-arrow icon acts like the system back button instead of navigating up.
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setDefaultDisplayHomeAsUpEnabled(true)
        }
    }

    private fun setupViews() {
        // The crystal icon goes in the end (right) slot, so it sits after the number.
        crystalsTextView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                VectorDrawableCompatHelper.get(R.drawable.ic_crystal_white_24dp, theme, true),
                null
        )
    }

    private fun setCrystals(value: Int) {
        crystalsTextView.text = value.toString()
    }

    override fun onStart() {
        super.onStart()
        // Registration in onStart is paired with removal in onStop. Because the subscriber is
        // sticky, the latest points event is delivered as soon as registration happens.
        EventBusWrapper.register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusWrapper.unregister(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserPointsChangingEvent) {
        setCrystals(event.data.likePoints)
    }

    override fun onResume() {
        super.onResume()

        // Reads the cache again each time the activity returns to the foreground. If the cache has
        // no points yet, the previous text stays.
        MemoryCache.getUserPoints()?.let {
            setCrystals(it.likePoints)
        }
    }
}
