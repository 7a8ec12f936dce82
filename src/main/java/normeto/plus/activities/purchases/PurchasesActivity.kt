/*
 * Runs a two-tab purchase screen for crystal and boost products, shows the user's crystal balance,
 * and turns purchase presenter callbacks into UI feedback. The balance is read from MemoryCache on
 * create and resume, and from UserPointsChangingEvent while the activity is started. Load and buy
 * errors become snackbars, and a completed purchase shows a "bought" message. Server and store
 * consumption steps drive a non-cancellable progress dialog owned by BlockingDialogHolder. The
 * starting tab comes from an intent extra written by withScreen.
 */
package normeto.plus.activities.purchases

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType
import com.dorteza.android.common.activities.ObservingActivity
import com.dorteza.android.helpers.TypefaceHelper
import com.dorteza.android.helpers.VectorDrawableCompatHelper
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import java.io.Serializable
import normeto.plus.R
import normeto.plus.UserPointsChangingEvent
import normeto.plus.activities.purchases.entities.AbsPurchase
import normeto.plus.activities.purchases.entities.BoostPurchase
import normeto.plus.activities.purchases.entities.LikePointsPurchase
import normeto.plus.activities.purchases.entities.PurchasesItemsPack
import normeto.plus.activities.purchases.fragments.boosts.BoostProductsFragment
import normeto.plus.activities.purchases.fragments.likePoints.CrystalsProductsFragment
import normeto.plus.activities.purchases.mvp.presenters.PurchasesPresenter
import normeto.plus.activities.purchases.mvp.views.PurchasesView
import normeto.plus.activities.purchases.mvp.views.PurchasesView.BuyError
import normeto.plus.activities.purchases.mvp.views.PurchasesView.BuyingStep
import normeto.plus.activities.purchases.mvp.views.PurchasesView.LoadError
import normeto.plus.base.Colors
import normeto.plus.base.activities.MvpBaseActivity
import normeto.plus.eventBusWrapper.EventBusWrapper
import normeto.plus.storage.MemoryCache
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PurchasesActivity : MvpBaseActivity(), PurchasesView {

    /**
     * PresenterType.GLOBAL with a fixed tag means the presenter is looked up by this tag rather
     * than created per activity instance.
     */
    @InjectPresenter(tag = "LoadPurchasesPresenter", type = PresenterType.GLOBAL)
    lateinit var purchasesPresenter: PurchasesPresenter

    /**
     * These view properties are first read in onCreate, after setContentView has installed the
     * layout that holds the ids.
     */
    private val coordinatorLayoutDelegate = findLazy<CoordinatorLayout>(R.id.tests_global_coordinator)

    private val coordinatorLayout: CoordinatorLayout by coordinatorLayoutDelegate

    private val toolbarDelegate = findLazy<Toolbar>(R.id.toolbar)

    private val toolbar: Toolbar by toolbarDelegate
    private val tabLayoutDelegate = findLazy<TabLayout>(R.id.tabLayout)

    private val tabLayout: TabLayout by tabLayoutDelegate

    private val viewPagerDelegate = findLazy<ViewPager>(R.id.viewPager)

    private val viewPager: ViewPager by viewPagerDelegate

    private val appBarLayoutDelegate = findLazy<AppBarLayout>(R.id.appBarLayout)

    private val appBarLayout: AppBarLayout by appBarLayoutDelegate

    private val crystalsTextViewDelegate = findLazy<TextView>(R.id.crystalsTextView)

    private val crystalsTextView: TextView by crystalsTextViewDelegate


    /**
     * setContentView must run before the setup calls, because they touch the lazily found views.
     * If MemoryCache has no points yet, the balance text keeps its layout value until onResume or
     * an event fills it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purcheses)
        setCoordinatorLayout(coordinatorLayout)
        setupToolbar()
        setupTabs()
        setupViews()
        MemoryCache.getUserPoints()?.let { setCrystals(it.likePoints) }
    }

    private fun setupViews() {
        val theme = this.theme
        // The crystal icon goes in the end slot, so it sits to the right of the number.
        val drawable = VectorDrawableCompatHelper.get(R.drawable.ic_crystal_white_24dp, theme, true)
        crystalsTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
    }


    private fun setCrystals(crystals: Int) {
        crystalsTextView.text = crystals.toString()
    }

    /**
     * Registration spans onStart to onStop, so balance events arrive only while the activity is
     * started.
     */
    override fun onStart() {
        super.onStart()
        EventBusWrapper.register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusWrapper.unregister(this)
    }

    /**
     * Re-reads the cache on resume so that changes made while unregistered from the bus are still
     * shown.
     */
    override fun onResume() {
        super.onResume()
        MemoryCache.getUserPoints()?.let { setCrystals(it.likePoints) }
    }

    /**
     * Delivered on the main thread because the handler writes to a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserPointsChangingEvent) {
        crystalsTextView.text = event.data.likePoints.toString()
    }


    private fun setupTabs() {
        // With only two pages, a limit of 2 keeps both fragments alive when switching tabs.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = PagerAdapterImpl(supportFragmentManager)
        tabLayout.setupWithViewPager(viewPager)
        // A missing extra gives -1, which matches neither branch, so the pager stays on its first
        // page.
        when (screenIndex) {
            CRYSTALS_SCREEN_INDEX -> viewPager.currentItem = 0
            BOOST_SCREEN_INDEX -> viewPager.currentItem = 1
        }
        TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Light.ttf", tabLayout)
    }

    /**
     * Returns the int stored under SCREEN_KEY, or -1 when there are no extras or no key. For
     * example, withScreen(Screen.BOOSTS, intent) stores 1, which selects page 1.
     */
    private val screenIndex: Int
        get() {
            val bundle = intent?.extras
            return when {
                bundle == null -> -1
                bundle.containsKey(SCREEN_KEY) -> bundle.getInt(SCREEN_KEY)
                else -> -1
            }
        }

    private fun setupToolbar() {
        ViewCompat.setElevation(appBarLayout, 4f)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_white_24dp)
        // The navigation click goes through onBackPressed, so the up arrow behaves like the back
        // button.
        toolbar.setNavigationOnClickListener { this.onBackPressed() }


        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(true)
            it.setDisplayShowCustomEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_white_24dp)

            it.setTitle(R.string.purchases)
        }
        TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", toolbar)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Closes any progress dialog still open, so it is not left attached to a destroyed
        // activity.
        dialogHolder.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The presenter returns true when it consumed the result. Only unclaimed results reach the
        // default handling.
        if (!purchasesPresenter.onActivityResult(requestCode, resultCode, data)) super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Page order is fixed: position 0 is crystals and position 1 is boosts. This matches
     * CRYSTALS_SCREEN_INDEX and BOOST_SCREEN_INDEX. getCount must stay equal to the array sizes.
     */
    private inner class PagerAdapterImpl(manager: FragmentManager) : FragmentStatePagerAdapter(manager) {

        private val TITLES = arrayOf(getString(R.string.crystals_products), getString(R.string.boosts_products))
        private val FRAGMENTS = arrayOf<Class<out Fragment>>(CrystalsProductsFragment::class.java, BoostProductsFragment::class.java)

        /**
         * Each fragment is created by reflection, so both fragment classes need a public
         * no-argument constructor.
         */
        override fun getItem(position: Int): Fragment = FRAGMENTS[position].newInstance()

        override fun getPageTitle(position: Int) = TITLES[position]

        override fun getCount(): Int = 2
    }

    override fun onStartLoadingPurchases() {

    }

    override fun onPurchasesLoaded(pack: PurchasesItemsPack) {

    }

    override fun onErrorLoadingPurchases(error: PurchasesView.LoadError) {
        when (error) {
            // NOT_AVAILABLE deliberately shows nothing.
            LoadError.NOT_AVAILABLE -> {
            }
            LoadError.CONNECTION_ERROR -> showSnackbar(R.string.msg_connection_error)
            LoadError.SERVER_ERROR -> showSnackbar(R.string.msg_backend_error)
            LoadError.PLAY_MARKET_ERROR -> showSnackbar(R.string.playMarketErrorMsg)
        }
    }

    override fun onErrorBuying(error: PurchasesView.BuyError, purchase: AbsPurchase<*>) {
        when (error) {
            BuyError.PLAY_MARKET -> showSnackbar(R.string.playMarketErrorTryAgainPleaseMsg)
            BuyError.SERVER_ERROR -> showSnackbar(R.string.serverErrorPleaseTryAgainMsg)
            BuyError.SERVER_CONNECTION_ERROR -> showSnackbar(R.string.msg_connection_error)
            BuyError.SERVER_GOOGLE_ERROR -> showSnackbar(R.string.yourPurchaseInvalidPleaseContactUs)
            BuyError.PLAY_MARKET_CONSUME_ERROR -> showSnackbar(R.string.play_market_consume_error_msg)
            BuyError.SMT_WENT_WRONG -> showSnackbar(R.string.msg_something_went_wrong)
        }
    }

    /**
     * Builds "<youHaveBought> " followed by the item text, with the span from
     * Colors.getAccentColor covering the whole item text. For a boost the item text is its title.
     * For likes-points it is the amount, e.g. pointsToGet 50 gives "50 LP". Any other AbsPurchase
     * subtype throws IllegalStateException.
     */
    override fun onBuyingComplete(pack: PurchasesView.CompleteBuyingPack) {
        val purchase = pack.purchase
        when (purchase) {
            is BoostPurchase -> {
                val title = purchase.title
                val builder = SpannableStringBuilder(title)
                // The span runs from 0 to the builder's length and is exclusive at both ends, so
                // the concatenated prefix does not take on its styling.
                builder.setSpan(Colors.getAccentColor(this), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val message = TextUtils.concat(SpannableString(getString(R.string.youHaveBought) + " "), builder)
                showSnackbar(message)
            }
            is LikePointsPurchase -> {
                val pointsToGet = purchase.pointsToGet
                val builder = SpannableStringBuilder("$pointsToGet LP")
                builder.setSpan(Colors.getAccentColor(this), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val message = TextUtils.concat(SpannableString(getString(R.string.youHaveBought) + " "), builder)
                showSnackbar(message)
            }
            else -> throw IllegalStateException()
        }
    }

    override fun onAlreadyBought(purchase: AbsPurchase<*>) {
        showSnackbar(R.string.purchaseHasBeenAlreadyConsumed)
    }

    /**
     * The dialog opens at START_CONSUMING_ON_SERVER only when the flow continues. It is cancelled
     * first so a stale one never lingers. START_CONSUMING_ON_PLAY_MARKET swaps the message, or
     * closes the dialog if the flow stops. END_CONSUMING_ON_SERVER closes it only when nothing
     * follows, and END_CONSUMING_ON_PLAY_MARKET always closes it. Store buying steps leave the UI
     * unchanged.
     */
    override fun onBuyingStep(step: PurchasesView.BuyingStep, willBeContinue: Boolean) {
        when (step) {
            BuyingStep.START_BUYING_ON_PLAY_MARKET, BuyingStep.END_BUYING_ON_PLAY_MARKET -> {

            }
            BuyingStep.START_CONSUMING_ON_SERVER -> if (willBeContinue) {
                dialogHolder.cancel()
                dialogHolder.show()
                dialogHolder.setMessage(R.string.confirmOnServerPleaseWait)
            }
            BuyingStep.END_CONSUMING_ON_SERVER -> if (!willBeContinue) dialogHolder.cancel()
            BuyingStep.START_CONSUMING_ON_PLAY_MARKET -> if (willBeContinue) dialogHolder.setMessage(R.string.confirmOnPlayMarketPleaseWait) else dialogHolder.cancel()
            BuyingStep.END_CONSUMING_ON_PLAY_MARKET -> dialogHolder.cancel()
        }
    }

    override fun onBuyingInterrupted() {

    }

    /**
     * Initialized during construction with this activity. The holder only stores the reference and
     * inflates its view later, inside show.
     */
    private val dialogHolder = BlockingDialogHolder(this)


    /**
     * Holds at most one dialog at a time and one inflated message view that is reused across
     * dialogs.
     */
    private class BlockingDialogHolder(private val act: ObservingActivity) {
        private var dialog: AlertDialog? = null
        private var view: View? = null


        // Does nothing until show has inflated the view, so callers set the message after show.
        internal fun setMessage(msg: CharSequence) {
            view?.textView?.text = msg
        }


        internal fun setMessage(msg: Int) {
            view?.textView?.setText(msg)
        }


        // Closes any current dialog before building a new one. If building fails, the error is
        // printed and dialog stays null, so later cancel calls do nothing.
        internal fun show() {
            cancel()
            try {
                val view = detachView(getView())
                dialog = AlertDialog.Builder(act)
                        .setView(view)
                        .setCancelable(false)
                        .show()
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }


        // Inflates with no parent on first use, colours the text, and caches the view in the view
        // field for later calls.
        private fun getView(): View = view ?: act.layoutInflater.inflate(R.layout.view_message_progress, null)!!.apply {
            textView.setTextColor(Colors.getColor(R.color.blue_500))
        }.also { view = it }

        private val View.textView: TextView
            get() = this.findViewById(R.id.textView) as TextView

        // Does nothing when no dialog is open. Clearing the reference lets the next show create a
        // fresh dialog.
        internal fun cancel() {
            try {
                dialog?.apply {
                    cancel()
                    dismiss()
                    dialog = null
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        // The message view is reused, so it has to leave the previous dialog first
        private fun detachView(view: View): View {
            // On the first show the view has no parent, so nothing is removed.
            view.parent.let { it as? ViewGroup }?.removeView(view)
            return view
        }
    }

    override fun useDefaultOptionsMenu() = true

    companion object {

        private val NONE_SCREEN = -1

        private val CRYSTALS_SCREEN_INDEX = 0

        private val BOOST_SCREEN_INDEX = 1

        /**
         * Mutates and returns the same intent, so it can be chained. The stored value is the tab
         * index read back by screenIndex.
         */
        fun withScreen(screen: Screen, it: Intent): Intent = it.apply {
            when (screen) {
                Screen.CRYSTALS -> putExtra(SCREEN_KEY, CRYSTALS_SCREEN_INDEX)
                Screen.BOOSTS -> putExtra(SCREEN_KEY, BOOST_SCREEN_INDEX)
            }
        }

        private val SCREEN_KEY = "screen"

        /**
         * Serializable, so the value can itself travel in a Bundle or Intent.
         */
        enum class Screen : Serializable {
            CRYSTALS,
            BOOSTS
        }
    }
}
