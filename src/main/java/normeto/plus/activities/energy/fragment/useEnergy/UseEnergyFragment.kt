/*
 * Shows an energy screen as one RecyclerView built from four sections joined by
 * SectionsAttachedRecyclerViewAdapter: a low-energy header, an energy statistics row, a packs
 * header with a help dialog, and a list of energy-to-crystals exchange packs. The presenter pushes
 * data in through the MvpUseEnergyView callbacks. These store values on the adapters and then
 * either refresh the one held holder directly or call notifyDataSetChanged on the combined
 * adapter. Taps on restore, exchange and help go back to the presenter or router through anonymous
 * subclasses made in onViewCreated. A state field picks the progress, content or error page of
 * innerViewAnimator, and once content is shown no later load callback leaves it.
 */
package normeto.plus.activities.energy.fragment.useEnergy

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.bumptech.glide.Glide
import com.dorteza.android.ContextProvider
import com.dorteza.android.common.ViewContext
import com.dorteza.android.helpers.TypefaceHelper
import com.dorteza.android.helpers.VectorDrawableCompatHelper
import com.dorteza.android.views.recyclerView.adapters.section.SectionAdapter
import com.dorteza.android.views.recyclerView.adapters.section.SectionsAttachedRecyclerViewAdapter
import com.dorteza.android.views.recyclerView.adapters.section.SingleSectionItemAdapter
import com.dorteza.utils.IntGenerator
import com.dorteza.utils.LongGenerator
import com.dorteza.wrappers.WeakReferenceHolder
import com.prinevo.neutrinosdk.server.workers.common.data.AfterExchangeEnergyPack
import com.prinevo.neutrinosdk.server.workers.energy.data.EnergyToCrystalsExchangeItem

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.frag_use_energy.*
import kotlinx.android.synthetic.main.frag_use_energy.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import normeto.plus.NavigationRouter
import normeto.plus.R
import normeto.plus.application.AdMobAds
import normeto.plus.base.Colors
import normeto.plus.base.ScreenPreloader
import normeto.plus.base.fragments.BaseFragment
import normeto.plus.base.fragments.MvpBaseFragment
import normeto.plus.coroutines.MainCoroutineScope
import normeto.plus.coroutines.implementation
import normeto.plus.model.LocalizedStrings
import normeto.plus.storage.AppStorage
import normeto.plus.storage.MemoryCache

import org.koin.android.ext.android.getKoin
import org.koin.core.scope.Scope

import utils.SpannableTools
import utils.extentions.ExtentionsJavaUtils
import utils.extentions.findLazy
import utils.extentions.getMessageTextView
import utils.extentions.getPositiveButton
import utils.extentions.getTitleTextView

/**
 * The coroutine scope is delegated to implementation(TAG), and the launch calls in setEnergy and
 * setRestoreEnergyPrice run in it.
 */
class UseEnergyFragment : MvpBaseFragment(), MvpUseEnergyView, MainCoroutineScope by implementation(TAG) {

    companion object {
        const val TAG = "UseEnergyFragment"

        /**
         * The only values of state. applyState throws IllegalStateException for any other value.
         */
        const val STATE_PROGRESS: Int = 0
        const val STATE_CONTENT: Int = 1
        const val STATE_ERROR: Int = 2
    }

    init {
        // Runs at construction, before any view callback can call launch.
        attachCoroutineScopeToLifecycle(this)
    }

    @InjectPresenter
    lateinit var presenter: MvpUseEnergyPresenter

    /**
     * All four are replaced in each onViewCreated. A view callback that reaches one of them before
     * the first onViewCreated throws UninitializedPropertyAccessException.
     */
    private lateinit var headerAdapter: HeaderAdapter
    private lateinit var statisticsAdapter: StatisticsAdapter
    private lateinit var packsHeaderAdapter: PacksHeaderAdapter
    private lateinit var packsAdapter: PacksAdapter

    /**
     * The combined adapter over all four sections, so calling notifyDataSetChanged on it rebinds
     * every section at once.
     */
    private lateinit var adapter: RecyclerView.Adapter<*>

    private var screenPreloader: ScreenPreloader? = null

    /**
     * Kept on the fragment rather than the view, so it outlives onDestroyView and is applied again
     * at the end of the next onViewCreated.
     */
    private var state: Int = STATE_PROGRESS

    /**
     * Resolved once on first use and then cached, null included. If the user scope is missing at
     * that moment, every later call sees null too.
     */
    private val scope: Scope? by lazy {
        getKoin().getScopeOrNull("user_scope")
    }

    /**
     * Each single-item section gets its own get() result for its item id and view type. The pack
     * section draws its view type from the same intGenerator.
     */
    private val intGenerator = IntGenerator()
    private val longGenerator = LongGenerator()

    override fun createView(): View = inflate(R.layout.frag_use_energy)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pull-to-refresh reloads packs and then energy. The error page's try-again button makes
        // the same two calls.
        requireView().swipeRefreshLayout.setColorSchemeColors(*Colors.SWIPE_REFRESH)
        requireView().swipeRefreshLayout.setOnRefreshListener {
            presenter.updatePacks()
            presenter.updateEnergy()
        }

        statisticsAdapter = StatisticsAdapter(longGenerator.get(), intGenerator.get(), viewContext)

        // A free restore opens the gain-crystals screen, and a crystals restore asks the
        // presenter. activity!! throws if the fragment is detached when the button is tapped.
        headerAdapter = object : HeaderAdapter(longGenerator.get(), intGenerator.get(), viewContext) {
            override fun restoreForFree() {
                NavigationRouter.startGainCrystalsActivity(activity!!)
            }

            override fun restoreForCrystals() {
                presenter.restoreEnergy()
            }
        }
        // The header starts disabled. setEnergy calls enable on it only when energy is negative
        // and the header is not yet enabled.
        headerAdapter.disable()

        packsHeaderAdapter = object : PacksHeaderAdapter(longGenerator.get(), intGenerator.get(), viewContext) {
            override fun openPacksHelp() {
                // show() returns the created dialog, so its title, message and positive button can
                // be restyled afterwards. Each lookup may return null, and that view then keeps
                // its default look.
                AlertDialog.Builder(activity!!)
                        .setTitle(R.string.help)
                        .setMessage(R.string.sc_use_energy_packs_help)
                        .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                        .show()
                        .let {
                            it.getTitleTextView()?.let {
                                it.textSize = 18F
                                it.setTextColor(Colors.primaryDark)
                                TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", it)
                            }
                            it.getMessageTextView()?.let {
                                it.textSize = 14F
                                it.setTextColor(Colors.primaryDark)
                                TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Light.ttf", it)
                            }
                            it.getPositiveButton()?.let {
                                TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Medium.ttf", it)
                            }
                        }

            }
        }

        // This adapter takes the generator itself rather than one value, because it draws its own
        // view type from it.
        packsAdapter = object : PacksAdapter(intGenerator, this@UseEnergyFragment, viewContext) {
            override fun exchangeEnergy(data: EnergyToCrystalsExchangeItem) {
                presenter.exchangeEnergy(data)
            }
        }

        // Seeds the statistics row from cached user points before the presenter reports anything.
        // With no cached points, energy stays 0 and enable or disable is not called. Zero or more
        // energy enables the row, and negative energy disables it; the header is left disabled
        // here.
        val userPoints = MemoryCache.getUserPoints()
        if (userPoints != null) {
            if (userPoints.getEnergyAsInt() >= 0) {
                statisticsAdapter.enable(false)
            } else {
                statisticsAdapter.disable(false)
            }

            statisticsAdapter.energy = userPoints.getEnergyAsInt()
        }

        // The sections are passed in this order. setEnergy scrolls to position 0 after it enables
        // the header.
        adapter = SectionsAttachedRecyclerViewAdapter.wrap(
                headerAdapter,
                statisticsAdapter,
                packsHeaderAdapter,
                packsAdapter
        )

        // Pixel sizes are density times dp, truncated by toInt. For example, density 2.75 gives 44
        // px for 16dp, 11 px for 4dp and 2 px for 1dp, since 2.75 truncates to 2.
        val _16dp = (16 * ContextProvider.context.resources.displayMetrics.density).toInt()
        val _4dp = (4 * ContextProvider.context.resources.displayMetrics.density).toInt()
        val _1dp = (1 * ContextProvider.context.resources.displayMetrics.density).toInt()

        requireView().recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // The item at adapter position 0 gets 16dp above it, and every other item gets
                // 4dp. A view being removed can report NO_POSITION (-1), which falls into the 4dp
                // branch. Sides get 16dp and the bottom gets 1dp.
                val top = if (parent.getChildAdapterPosition(view) == 0) _16dp else _4dp
                outRect.set(_16dp, top, _16dp, _1dp)
            }
        })
        // The layout manager is set before the adapter, so the list can lay out as soon as it has
        // items.
        requireView().recyclerView.layoutManager = LinearLayoutManager(context)
        requireView().recyclerView.adapter = adapter

        // A new preloader is built for each view. onDestroyView destroys it and nulls it, so it
        // never outlives the views it was given.
        screenPreloader = ScreenPreloader(
                viewAnimator,
                preloadProgressView,
                innerViewAnimator,
                this,
                600
        ).also {
            it.init()
        }

        // The try-again button is looked up inside viewAnimator because it belongs to the error
        // page, not to the list.
        viewAnimator.findViewById<View>(R.id.buttonTryAgain).setOnClickListener {
            presenter.updatePacks()
            presenter.updateEnergy()
        }

        // Reapplies the stored state. A view recreated after data arrived opens straight on the
        // content page.
        applyState()
    }

    override fun onHasData() {
        // Only the first call switches to content, and repeated calls leave the view as it is.
        if (state != STATE_CONTENT) {
            state = STATE_CONTENT
            applyState()
        }
    }

    /**
     * Progress and error share progressLayout and differ only in spinner versus update button and
     * in the message. Content shows the content child. The child index is looked up by id on each
     * call, so the order of children in the layout does not matter.
     */
    private fun applyState() {
        when (state) {
            STATE_PROGRESS -> {
                requireView().progressView.visibility = View.VISIBLE
                requireView().updateButton.visibility = View.GONE
                requireView().messageTextView.setText(R.string.pleaseWait)
                innerViewAnimator.displayedChild = innerViewAnimator.indexOfChild(innerViewAnimator.findViewById<View>(R.id.progressLayout))
            }
            STATE_CONTENT -> {
                innerViewAnimator.displayedChild = innerViewAnimator.indexOfChild(innerViewAnimator.findViewById<View>(R.id.content))
            }
            STATE_ERROR -> {
                requireView().progressView.visibility = View.GONE
                requireView().updateButton.visibility = View.VISIBLE
                requireView().messageTextView.setText(R.string.sc_use_energy_error_msg)
                innerViewAnimator.displayedChild = innerViewAnimator.indexOfChild(innerViewAnimator.findViewById<View>(R.id.progressLayout))
            }
            else -> throw IllegalStateException()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Only the preloader is torn down with the view. The adapters and state stay on the
        // fragment until the next onViewCreated replaces or reapplies them.
        screenPreloader?.destroy()
        screenPreloader = null
    }

    override fun setRestoreEnergyPrice(restoreEnergyPrice: Int) {
        // Builds the crystals-restore button text from localized strings, with the price inserted
        // as text (price 50 becomes "50"). Storage is fetched on Dispatchers.IO and the adapter is
        // updated back in the launching context. A missing scope, storage or string set ends the
        // coroutine and leaves the old text. update() pushes the text into the held holder if
        // there is one; otherwise the next bind shows it.
        launch {
            val userScope = scope ?: return@launch
            val storage = withContext(Dispatchers.IO) {
                userScope.getOrNull<AppStorage>()
            } ?: return@launch

            val strings = storage.get(LocalizedStrings::class.java) ?: return@launch

            headerAdapter.restoreForCrystals = strings.msg_low_energy_action_restore_for_crystals(restoreEnergyPrice.toString())
            headerAdapter.update()
        }
    }

    override fun setOptimalCrystalsCount(count: Int) {
        // The adapter's setter ignores an unchanged count and refreshes the held holder only on
        // change.
        statisticsAdapter.optimalCrystals = count
    }

    override fun setEnergy(energy: Int) {
        // There are three paths. Zero or more energy enables statistics, disables the header and
        // rebinds everything. Negative energy with the header already enabled only rebinds packs
        // against the new energy. Negative energy with the header disabled loads the header texts,
        // enables the header, rebinds and scrolls to the top. The body runs in launch because the
        // text lookup suspends on IO.
        launch {
            // Set first so the statistics holder shows the new energy on every path; the setter
            // refreshes the held holder directly when the value changes.
            statisticsAdapter.energy = energy

            if (energy >= 0) {
                statisticsAdapter.enable(false)
                headerAdapter.disable(false)
                // shouldUpdate is false because the next line rebinds every section, packs
                // included.
                packsAdapter.setEnergy(energy, shouldUpdate = false)
                adapter.notifyDataSetChanged()
                return@launch
            } else {
                // An enabled header means the negative-energy layout is already in place, so only
                // the pack buttons need rebinding against the new energy.
                if (headerAdapter.isEnabled) {
                    packsAdapter.setEnergy(energy, shouldUpdate = true)
                    return@launch
                } else {
                    statisticsAdapter.disable(false)

                    // The strings are fetched before the header is enabled, so its first bind
                    // already has text. If the user scope, storage or strings are missing, the
                    // header shows whatever text it held before. The restore button's text is the
                    // price's (setRestoreEnergyPrice).
                    scope?.let {
                        withContext(Dispatchers.IO) {
                            it.getOrNull<AppStorage>()
                        }
                    }?.let {
                        it.get(LocalizedStrings::class.java)?.let {
                            headerAdapter.title = it.msg_low_energy_title
                            headerAdapter.message = it.msg_low_energy_message
                            headerAdapter.restoreForFree = it.msg_low_energy_action_restore_for_free
                        }
                    }

                    headerAdapter.enable(false)
                    packsAdapter.setEnergy(energy, shouldUpdate = false)
                    adapter.notifyDataSetChanged()
                    // Brings the newly enabled header at position 0 into view.
                    recyclerView.smoothScrollToPosition(0)
                }
            }
        }
    }

    override fun setExchangeEnergyStatus(status: Int) {
        // Only 0 and 1 are accepted. Any other value throws UnsupportedOperationException.
        when (status) {
            0 -> {

            }
            1 -> {

            }
            else -> throw UnsupportedOperationException()
        }
    }

    override fun setRestoreEnergyStatus(status: Int) {
        when (status) {
            0 -> {

            }
            1 -> {

            }
            else -> throw UnsupportedOperationException()
        }
    }

    override fun setRestoreEnergyResponse(result: Int) {
        // 0 shows the restored message and reloads energy, and 1 reloads energy with no message. 2
        // shows the not-enough-crystals message and does not reload. Any other value throws.
        when (result) {
            0 -> {
                showSnackbar(R.string.sc_use_energy_restored_msg)
                presenter.updateEnergy()
            }
            1 -> {
                presenter.updateEnergy()
            }
            2 -> {
                showSnackbar(R.string.notEnoughCrystalsMsg)
            }
            else -> throw UnsupportedOperationException()
        }
    }

    override fun setRestoreEnergyError(error: Int) {
        // Codes 0, 1 and 2 map to the backend, connection and generic error messages, and other
        // codes throw. Pack-loading and exchange errors use the same mapping.
        when (error) {
            0 ->
                showSnackbar(R.string.msg_backend_error)
            1 ->
                showSnackbar(R.string.msg_connection_error)
            2 ->
                showSnackbar(R.string.msg_something_went_wrong)
            else -> throw UnsupportedOperationException()
        }
    }

    override fun setLoadPacksStatus(status: Int) {
        // 0 shows the progress page unless content is already up, and starts the swipe spinner. 1
        // only stops the spinner. After content has appeared, a reload shows only the swipe
        // spinner.
        when (status) {
            0 -> {
                if (state != STATE_CONTENT) {
                    state = STATE_PROGRESS
                    applyState()
                }
                requireView().swipeRefreshLayout.isRefreshing = true
            }
            1 -> {
                requireView().swipeRefreshLayout.isRefreshing = false
            }
            else -> throw UnsupportedOperationException()
        }
    }

    override fun setLoadPacksError(error: Int) {
        // The error page appears only before any content. After that the snackbar is the only sign
        // of failure, and the list stays on screen.
        if (state != STATE_CONTENT) {
            state = STATE_ERROR
            applyState()
        }

        when (error) {
            0 ->
                showSnackbar(R.string.msg_backend_error)
            1 ->
                showSnackbar(R.string.msg_connection_error)
            2 ->
                showSnackbar(R.string.msg_something_went_wrong)
            else -> throw UnsupportedOperationException()
        }
    }

    override fun setExchangeEnergyError(error: Int) {
        when (error) {
            0 ->
                showSnackbar(R.string.msg_backend_error)
            1 ->
                showSnackbar(R.string.msg_connection_error)
            2 ->
                showSnackbar(R.string.msg_something_went_wrong)
            else -> throw UnsupportedOperationException()
        }
    }

    override fun setItems(items: List<EnergyToCrystalsExchangeItem>) {
        // fill replaces the whole pack list and notifies, so every pack is rebound with the
        // adapter's current energy.
        packsAdapter.fill(items)
    }

    override fun setEnergyToCrystalsExchangePack(pack: AfterExchangeEnergyPack) {
        // The [crystals] placeholder is replaced with the count (120 gives "120") before the text
        // and the [icon_crystal] marker with its drawable go to SpannableTools.
        val crystals = pack.getGotCrystals()

        showSnackbar(
                SpannableTools
                        .with(getString(R.string.sc_use_energy_result_msg)
                                .replace("[crystals]", crystals.toString())
                        )
                        .image(
                                "[icon_crystal]",
                                VectorDrawableCompatHelper.get(R.drawable.ic_crystal_accent_24dp)
                        )
                        .get()
        )
    }

    /**
     * This single-item section holds the low-energy header. Its texts live on the adapter, so they
     * outlive any one holder. bind copies them into a newly bound holder, and update pushes them
     * into the holder that create made last, which is held weakly.
     */
    abstract class HeaderAdapter(
            itemId: Long,
            viewType: Int,
            val core: ViewContext
    ) : SingleSectionItemAdapter<HeaderAdapter.HeaderViewHolder>(itemId, viewType) {

        var title: String? = null
        var message: String? = null
        var restoreForFree: String? = null
        var restoreForCrystals: String? = null

        /**
         * Tracks only the holder from the latest create. update reads it, so changes made while no
         * holder exists show up on the next bind.
         */
        private val reference = WeakReferenceHolder<HeaderAdapter.HeaderViewHolder>()

        /**
         * Button clicks are ignored while the holder has no adapter position (NO_POSITION), for
         * example while it is being removed.
         */
        abstract class HeaderViewHolder(
                val core: ViewContext
        ) : RecyclerView.ViewHolder(
                core.viewInflater.inflate(R.layout.view_item_low_energy_attantion)
        ) {
            private val titleTextView = itemView.findViewById<TextView>(R.id.titleTextView)
            private val messageTextView = itemView.findViewById<TextView>(R.id.messageTextView)

            // This lookup casts the View to Button, while the free-restore button uses the typed
            // findViewById; both give a Button.
            private val restoreForCrystalsButton = itemView.findViewById<View>(R.id.restore_for_crystals_button) as Button
            private val restoreForFreeButton = itemView.findViewById<Button>(R.id.restore_for_free_button)

            init {
                restoreForCrystalsButton.setOnClickListener {
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        restoreForCrystals()
                    }
                }
                restoreForFreeButton.setOnClickListener {
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        restoreForFree()
                    }
                }
            }

            // A null argument sets that view's text to empty.
            fun fill(title: String?, message: String?, restoreForFree: CharSequence?, restoreForCrystals: CharSequence?) {
                titleTextView.text = title
                messageTextView.text = message
                restoreForFreeButton.text = restoreForFree
                restoreForCrystalsButton.text = restoreForCrystals
            }

            abstract fun restoreForFree()
            abstract fun restoreForCrystals()
        }

        @Synchronized
        fun update() {
            reference.use {
                it.fill(title, message, restoreForFree, restoreForCrystals)
            }
        }

        protected abstract fun restoreForFree()

        protected abstract fun restoreForCrystals()

        override fun isTrueViewHolder(holder: RecyclerView.ViewHolder): Boolean {
            return holder is HeaderViewHolder
        }

        override fun create(parent: ViewGroup): HeaderViewHolder {
            // The anonymous holder forwards clicks to the adapter's abstract actions, which the
            // fragment implements. The new holder also becomes the tracked one.
            return object : HeaderViewHolder(core) {
                override fun restoreForFree() {
                    this@HeaderAdapter.restoreForFree()
                }

                override fun restoreForCrystals() {
                    this@HeaderAdapter.restoreForCrystals()
                }
            }.also {
                reference.set(it)
            }
        }

        override fun bind(holder: HeaderViewHolder) {
            super.bind(holder)

            holder.fill(title, message, restoreForFree, restoreForCrystals)
        }
    }

    /**
     * The energy and optimalCrystals setters ignore unchanged values. On a change they refresh the
     * held holder directly, without notify, and bind pushes both values into any newly bound
     * holder.
     */
    class StatisticsAdapter(
            itemId: Long,
            viewType: Int,
            val core: ViewContext
    ) : SingleSectionItemAdapter<StatisticsAdapter.StatisticsViewHolder>(itemId, viewType) {

        var energy: Int = 0
            set(value) {
                if (field != value) {
                    field = value
                    referance?.get()?.updateEnergy(field)
                }
            }

        var optimalCrystals: Int = 0
            set(value) {
                if (field != value) {
                    field = value
                    referance?.get()?.updateOptimalCrystals(field)
                }
            }

        class StatisticsViewHolder(private val view: StatisticsLayout) : RecyclerView.ViewHolder(view) {
            fun updateOptimalCrystals(count: Int) {
                // A positive count shows the description with the count inserted and the whole
                // text uppercased. The [icon] marker is uppercased as well, so it still matches
                // the uppercased text when SpannableTools attaches the crystal drawable to it. A
                // zero or negative count shows the other description.
                if (count > 0) {
                    view.descriptionTextView.text = SpannableTools
                            .with(ExtentionsJavaUtils.getString(itemView.context, R.string.sc_use_energy_statistics_description_1, count.toString()).toUpperCase())
                            .image("[icon]".toUpperCase(), VectorDrawableCompatHelper.get(R.drawable.ic_crystal_white_24dp))
                            .get()
                } else {
                    view.descriptionTextView.text = itemView.context.getString(R.string.sc_use_energy_statistics_description_0)
                }
            }

            fun updateEnergy(count: Int) {
                view.energyTextView.text =
                        if (count == 0) "0"
                        else count.toString()

                // The normal state applies only to positive energy. Zero and negative energy both
                // use the low state.
                if (count > 0) {
                    view.setEnergyState(StatisticsLayout.ENERGY_STATE_NORMAL)
                } else {
                    view.setEnergyState(StatisticsLayout.ENERGY_STATE_LOW)
                }
            }
        }

        /**
         * Points to the holder from the latest create. The previous reference is cleared before it
         * is replaced.
         */
        private var referance: WeakReference<StatisticsViewHolder>? = null

        override fun isTrueViewHolder(holder: RecyclerView.ViewHolder): Boolean {
            return holder is StatisticsViewHolder
        }

        override fun create(parent: ViewGroup): StatisticsViewHolder {
            // Each create builds a fresh StatisticsLayout from core.context rather than inflating
            // into parent.
            val s = StatisticsViewHolder(StatisticsLayout(core.context))
            referance?.clear()
            referance = WeakReference(s)
            return s
        }

        override fun bind(holder: StatisticsViewHolder) {
            super.bind(holder)

            holder.updateEnergy(energy)
            holder.updateOptimalCrystals(optimalCrystals)
        }
    }

    /**
     * A single-item section showing the packs title and a help button. The help tap goes through
     * the holder's openHelp to this adapter's openPacksHelp, which the fragment implements. Its
     * background is white at alpha 0.18.
     */
    abstract class PacksHeaderAdapter(
            itemId: Long,
            viewType: Int,
            val core: ViewContext
    ) : SingleSectionItemAdapter<PacksHeaderAdapter.HeaderViewHolder>(itemId, viewType) {

        abstract class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val titleTextView: TextView by findLazy<TextView>(R.id.titleTextView)
            private val helpImageButton: ImageButton by findLazy<ImageButton>(R.id.helpImageButton)

            init {
                // The listener is set in init, so the lazy lookup of helpImageButton runs as soon
                // as the holder is constructed.
                helpImageButton.setOnClickListener {
                    openHelp()
                }
            }

            abstract fun openHelp()
        }

        override fun isTrueViewHolder(holder: RecyclerView.ViewHolder): Boolean {
            return holder is HeaderViewHolder
        }

        override fun create(parent: ViewGroup): HeaderViewHolder {
            val view = core.viewInflater.inflate(R.layout.view_item_energy_pack_header)
            view.setBackgroundColor(Colors.setAlpha(Color.WHITE, 0.18F))

            return object : HeaderViewHolder(view) {
                override fun openHelp() {
                    this@PacksHeaderAdapter.openPacksHelp()
                }
            }
        }

        abstract fun openPacksHelp()
    }

    /**
     * A multi-item section listing exchange packs. It keeps its own copy of the items and the
     * current energy, and each bind compares a pack's price with that energy to enable or dim the
     * pack's button. Setting isEnabled to false reports zero items, which hides the whole list.
     */
    abstract class PacksAdapter(
            intGenerator: IntGenerator,
            val fragment: BaseFragment,
            val core: ViewContext
    ) : SectionAdapter<PacksAdapter.PackViewHolder>() {

        abstract class PackViewHolder(
                val fragment: BaseFragment,
                val core: ViewContext
        ) : RecyclerView.ViewHolder(
                core.viewInflater.inflate(R.layout.view_item_use_energy_pack)
        ) {
            /**
             * The pack bound last. It is null until the first fill, and a click before then does
             * nothing.
             */
            private var data: EnergyToCrystalsExchangeItem? = null

            private val parentLayout: ViewGroup by findLazy<ViewGroup>(R.id.parentLayout)
            private val iconImageView: ImageView by findLazy<ImageView>(R.id.iconImageView)
            private val crystalsTextView: TextView by findLazy<TextView>(R.id.crystalsTextView)
            private val energyTextView: TextView by findLazy<TextView>(R.id.energyTextView)
            private val takeOffTextView: TextView by findLazy<TextView>(R.id.takeOffTextView)
            private val actionButton: Button by findLazy<Button>(R.id.actionButton)

            private val actionButtonWrapper: ViewGroup by findLazy<ViewGroup>(R.id.actionButtonWrapperLayout)

            // Pre-calculated values
            private val _1dp = (1 * ContextProvider.context.resources.displayMetrics.density).toInt()
            private val _2dp = (2 * ContextProvider.context.resources.displayMetrics.density).toInt()
            private val _3dp = (3 * ContextProvider.context.resources.displayMetrics.density).toInt()
            private val _4dp = (4 * ContextProvider.context.resources.displayMetrics.density).toInt()
            private val _5dp = (5 * ContextProvider.context.resources.displayMetrics.density).toInt()
            private val energyPrefix: String = itemView.context.getString(R.string.sc_use_energy_prefix_for)

            init {
                parentLayout.setBackgroundColor(Colors.setAlpha(Color.WHITE, 0.1F))
                // A tap calls AdMobAds.show() and then forwards the bound pack to exchangeEnergy.
                // It is ignored if no pack has been bound.
                actionButton.setOnClickListener {
                    data?.let {
                        AdMobAds.show()
                        exchangeEnergy(it)
                    }
                }

                crystalsTextView.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        VectorDrawableCompatHelper.get(R.drawable.ic_crystal_white_24dp),
                        null
                )

                energyTextView.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.mipmap.ic_energy_white_12dp,
                        0
                )
            }

            /**
             * The button is enabled when the price is not above the energy. Price 30 with energy
             * 30 is enabled; with energy 29 the button is disabled and its wrapper dimmed to alpha
             * 0.5. Negative energy therefore disables every pack whose price is zero or more.
             */
            fun fill(data: EnergyToCrystalsExchangeItem, energy: Int) {
                this.data = data

                val energyPrice = data.getEnergyPrice()

                if (energyPrice > energy) {
                    actionButton.isEnabled = false
                    actionButtonWrapper.alpha = 0.5F
                } else {
                    actionButton.isEnabled = true
                    actionButtonWrapper.alpha = 1F
                }

                crystalsTextView.text = data.getCrystalsAmount().toString()
                energyTextView.text = "$energyPrefix $energyPrice"

                val takeOff = data.getTakeOff()

                // A take-off of 0 hides the label. Any other value shows it as "-" plus the number
                // plus "%", so 15 gives "-15%" and -5 gives "--5%".
                if (takeOff == 0) {
                    takeOffTextView.visibility = View.GONE
                } else {
                    takeOffTextView.text = "-$takeOff%"

                    if (takeOffTextView.visibility != View.VISIBLE) {
                        takeOffTextView.visibility = View.VISIBLE
                    }
                }

                val iconRef: Int
                val padding: Int

                // Ranks 1 to 6 pick the six pack icons in order, with padding shrinking from 5dp
                // to 1dp. Any other rank, including 0 or a negative rank, uses the rank-6 icon and
                // padding.
                when (data.getRank()) {
                    1 -> {
                        iconRef = R.mipmap.crystal_pack_0
                        padding = _5dp
                    }
                    2 -> {
                        iconRef = R.mipmap.crystal_pack_1
                        padding = _4dp
                    }
                    3 -> {
                        iconRef = R.mipmap.crystal_pack_2
                        padding = _3dp
                    }
                    4 -> {
                        iconRef = R.mipmap.crystal_pack_3
                        padding = _3dp
                    }
                    5 -> {
                        iconRef = R.mipmap.crystal_pack_4
                        padding = _2dp
                    }
                    6 -> {
                        iconRef = R.mipmap.crystal_pack_5
                        padding = _1dp
                    }
                    else -> {
                        iconRef = R.mipmap.crystal_pack_5
                        padding = _1dp
                    }
                }
                iconImageView.setPadding(padding, padding, padding, padding)
                // Clearing this view's earlier Glide request first stops a load started for a
                // previous pack from landing after the new one on a recycled holder.
                Glide.with(iconImageView).clear(iconImageView)
                Glide.with(iconImageView).load(iconRef).into(iconImageView)
            }

            abstract fun exchangeEnergy(data: EnergyToCrystalsExchangeItem)
        }

        /**
         * Drawn once from the shared generator. isTrueViewType and getItemViewType both use it, so
         * every pack row has this single view type.
         */
        private val packViewType: Int = intGenerator.get()

        private val items = ArrayList<EnergyToCrystalsExchangeItem>()

        /**
         * If it set to false, just return items count 0 from [itemsCount]
         */
        var isEnabled: Boolean = true
            set(value) {
                // Notifies only when the value actually changes.
                if (field != value) {
                    field = value

                    notifyDataSetChanged()
                }
            }

        /**
         * The energy each bind compares pack prices against. It changes only through setEnergy.
         */
        private var energy: Int = 0

        override fun itemsCount(): Int {
            return if (isEnabled) items.size else 0
        }

        override fun isTrueViewHolder(holder: RecyclerView.ViewHolder): Boolean {
            return holder is PackViewHolder
        }

        override fun isTrueViewType(viewType: Int): Boolean {
            return packViewType == viewType
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackViewHolder {
            return object : PackViewHolder(fragment, core) {
                override fun exchangeEnergy(data: EnergyToCrystalsExchangeItem) {
                    this@PacksAdapter.exchangeEnergy(data)
                }
            }
        }

        override fun getItemId(position: Int): Long {
            // Indexes this adapter's own list, so position must be within the section's current
            // items.
            return items[position].getId()
        }

        override fun getItemViewType(position: Int): Int {
            return packViewType
        }

        fun fill(items: List<EnergyToCrystalsExchangeItem>) {
            this.items.clear()
            this.items.addAll(items)

            notifyDataSetChanged()
        }

        fun setEnergy(energy: Int, shouldUpdate: Boolean) {
            // An unchanged energy is ignored even when shouldUpdate is true. Callers pass false
            // when they notify the combined adapter themselves right after.
            if (this.energy != energy) {
                this.energy = energy

                if (shouldUpdate) {
                    notifyDataSetChanged()
                }
            }
        }

        override fun onBindViewHolder(holder: PackViewHolder, position: Int) {
            // Any exception from fill is printed and swallowed, so the holder keeps whatever it
            // showed before.
            try {
                holder.fill(items[position], energy)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        abstract fun exchangeEnergy(data: EnergyToCrystalsExchangeItem)
    }
}
