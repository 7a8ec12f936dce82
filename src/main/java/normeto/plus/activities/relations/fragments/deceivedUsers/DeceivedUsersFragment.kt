/*
 * Shows a paged, pull-to-refresh list of deceived users and acts as the view side of
 * MvpDeceivedUsersPresenter. createView builds the widget tree and joins three adapters into one
 * list: an optional dismissible description card, the users, and a loading footer. The presenter
 * pushes data, status codes and error codes back through the view methods. Scrolling, swiping and
 * row actions call presenter.update, loadMore and reffolow. The hasNext flag is read by both the
 * scroll listener and checkOccupancyPage before they ask for more, and setHasNext keeps that flag
 * and the footer in step.
 */
package normeto.plus.activities.relations.fragments.deceivedUsers

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType
import com.dorteza.android.ContextProvider
import com.dorteza.android.common.ActivityLifeCycleObserver
import com.dorteza.android.common.ViewContext
import com.dorteza.android.delegates.SharedPreferencesDelegates
import com.dorteza.android.helpers.TypefaceHelper
import com.dorteza.android.helpers.VectorDrawableCompatHelper
import com.dorteza.android.views.StubContentView
import com.dorteza.android.views.recyclerView.adapters.section.SectionsAttachedRecyclerViewAdapter
import com.dorteza.android.views.recyclerView.adapters.section.SingleSectionItemAdapter
import com.dorteza.utils.IntGenerator
import com.dorteza.utils.LongGenerator
import com.dorteza.wrappers.WeakReferenceHolder
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.DeceivedUser
import com.prinevo.neutrinosdk.site.data.UserData
import normeto.plus.R
import normeto.plus.base.Colors
import normeto.plus.base.fragments.MvpBaseFragment
import normeto.plus.base.views.LemurStub
import normeto.plus.dialogs.userDetails.UserDetailsDialog
import utils.network.NetworkUtils

class DeceivedUsersFragment : MvpBaseFragment(), MvpDeceivedUsersView {
    /**
     * Global presenter under a fixed tag; DeceivedUsersFragment$$PresentersBinder assigns this
     * field.
     */
    @InjectPresenter(type = PresenterType.GLOBAL, tag = "MvpDeceivedUsersPresenter")
    internal lateinit var presenter: MvpDeceivedUsersPresenter

    /**
     * Wraps recyclerView and switches between the list and a LemurStub empty view.
     */
    internal lateinit var stubLayout: StubContentView
    private lateinit var recyclerView: RecyclerView
    /**
     * Combined adapter over the description, users and footer sections; its item count drives the
     * empty-state check and the paging threshold.
     */
    private lateinit var adapter: RecyclerView.Adapter<*>
    private lateinit var usersAdapter: DeceivedUsersAdapter
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var loadingFooterAdapter: LoadingFooterAdapter

    /**
     * Changed only through setHasNext; while it is false, neither scrolling nor checkOccupancyPage
     * requests another page.
     */
    internal var hasNext: Boolean = false
    /**
     * Holds the open profile dialog weakly, so the next openProfile can close it without keeping
     * it alive.
     */
    internal val profileDialogWeakWrapper: WeakReferenceHolder<UserDetailsDialog> = WeakReferenceHolder()

    /**
     * Boolean from SharedPreferencesDelegates.forBoolean, defaulting to true; once the card's
     * close button sets it false, later setUsers calls keep the card disabled.
     */
    private var isDescriptionVisible: Boolean by SharedPreferencesDelegates.forBoolean("DeceivedUsersFragment", "is_description_visible", true)

    internal lateinit var descriptionAdapter: DescriptionAdapter

    override fun usePreloading(): Boolean {
        return false
    }

    override fun createView(): View {
        val intGenerator = IntGenerator()
        val longGenerator = LongGenerator()

        loadingFooterAdapter = LoadingFooterAdapter(viewContext, longGenerator.get(), intGenerator.get())
        // The footer starts hidden; setHasNext and setLoadMoreStatus show it.
        loadingFooterAdapter.disable()

        usersAdapter = object : DeceivedUsersAdapter(intGenerator.get(), viewContext) {
            override fun reffolow(user: DeceivedUser) {
                presenter.reffolow(user)
            }

            override fun openProfile(user: DeceivedUser)  {
                // Closes any previous profile dialog first, so repeated taps don't stack dialogs.
                profileDialogWeakWrapper.use {
                    it.dialog?.dismiss()
                    it.dialog?.cancel()
                }
                val dialog = UserDetailsDialog.Builder().withShortLink(user.followTask.userLink).withFragment(this@DeceivedUsersFragment).withSubscribeButtonText(null).build()
                dialog.show(object : UserDetailsDialog.Listener {
                    override fun openInInstagram(userData: UserData) {
                        NetworkUtils.openInstagramUserProfile(context!!, userData.shortLink)
                    }

                    override fun subscribe(userData: UserData) {

                    }
                })
                profileDialogWeakWrapper.set(dialog)
            }
        }

        swipeRefreshLayout = SwipeRefreshLayout(activity!!)
        swipeRefreshLayout.setColorSchemeColors(*Colors.SWIPE_REFRESH)
        swipeRefreshLayout.isEnabled = true
        swipeRefreshLayout.layoutParams = FrameLayout.LayoutParams(-1, -1)
        // Pull-to-refresh asks the presenter for an update; the spinner itself is driven by
        // setUpdateStatus.
        swipeRefreshLayout.setOnRefreshListener { presenter.update() }

        recyclerView = inflate(R.layout.recycler_view) as RecyclerView
        // Single-column grid; the scroll listener and checkOccupancyPage cast the manager to
        // GridLayoutManager, so its type must stay.
        recyclerView.layoutManager = GridLayoutManager(activity, 1)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private val lm = recyclerView.layoutManager as GridLayoutManager

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!hasNext) return

                try {
                    val lastVisibleItem = lm.findLastVisibleItemPosition()
                    // Loads the next page only on a downward scroll with the last visible row
                    // within three of the end. For example, with 20 items a last visible position
                    // of 17 triggers loadMore, while 16 does not. Any exception from this check is
                    // swallowed.
                    if (dy > 0 && lastVisibleItem >= recyclerView.adapter!!.itemCount - 3) {
                        presenter.loadMore()
                    }
                } catch (ignored: Exception) {
                }

            }
        })

        // Pixel sizes derived from screen density; for example, density 2.0 gives _1dp = 1, _4dp =
        // 8, _8dp = 16 and _16dp = 32.
        val _1dp = (1 * ContextProvider.context.resources.displayMetrics.density).toInt()
        val _4dp = (4 * ContextProvider.context.resources.displayMetrics.density).toInt()
        val _8dp = (8 * ContextProvider.context.resources.displayMetrics.density).toInt()
        val _16dp = (16 * ContextProvider.context.resources.displayMetrics.density).toInt()
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)

                // Every row gets 4dp side margins and a 1dp bottom gap, except the description
                // card.
                outRect.right = _4dp
                outRect.left = _4dp

                val position = parent.getChildAdapterPosition(view)


                // Position 0 is the description card only while it is enabled, because it is the
                // first section in the wrapped adapter. The card gets 8dp top and side margins and
                // a 16dp gap below it.
                if(descriptionAdapter.isEnabled && position == 0){
                    outRect.top = _8dp
                    outRect.left = _8dp
                    outRect.right = _8dp
                    outRect.bottom = _16dp
                    return
                }else{
                    outRect.bottom = _1dp
                }

            }
        })

        // Starts hidden; setUsers enables it for a non-empty list while isDescriptionVisible is
        // true.
        descriptionAdapter = DescriptionAdapter(viewContext, longGenerator.get(), intGenerator.get())
        descriptionAdapter.disable()

        // The section order (description, users, footer) fixes the positions the item decoration
        // relies on.
        adapter = SectionsAttachedRecyclerViewAdapter.wrap(descriptionAdapter, usersAdapter, loadingFooterAdapter)
        recyclerView.adapter = adapter

        (recyclerView.adapter as SectionsAttachedRecyclerViewAdapter).registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount)
                checkItemsCount()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                checkItemsCount()
            }

            override fun onChanged() {
                super.onChanged()
                checkItemsCount()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                checkItemsCount()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                checkItemsCount()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                super.onItemRangeChanged(positionStart, itemCount, payload)
                checkItemsCount()
            }

            // Any change in the combined adapter re-evaluates the empty state: zero items in total
            // shows the stub, and anything else shows the list.
            private fun checkItemsCount() {
                if (adapter.itemCount == 0) {
                    stubLayout.showStub()
                } else {
                    stubLayout.showContent()
                }
            }
        })

        // The stub view wraps the list and is itself placed inside swipeRefreshLayout, so
        // pull-to-refresh works over both the list and the stub.
        stubLayout = StubContentView(activity!!, recyclerView)
        stubLayout.stubFactory = (object : StubContentView.StubFactory {
            override fun createStub(context: Context): LemurStub {
                val stub = LemurStub(context)
                // Tapping the stub icon retries the load, and its action button triggers the
                // activity's back handling.
                stub.iconImageView.setOnClickListener { presenter.update() }
                stub.actionButton.setText(R.string.go_to_top)
                stub.actionButton.setOnClickListener { baseActivity.onBackPressed() }
                stub.messageTextView.setText(R.string.empty_screen_msg_deceived_users)
                return stub
            }
        })
        swipeRefreshLayout.addView(stubLayout)

        return swipeRefreshLayout
    }

    override fun setUsers(users: List<DeceivedUser>) {
        usersAdapter.setItems(users)

        // An empty result shows the stub and leaves the description card as it was.
        if (users.isEmpty()) {
            stubLayout.showStub()
        } else {
            if(isDescriptionVisible) descriptionAdapter.enable() else descriptionAdapter.disable()

            stubLayout.showContent()
            // A short page may not fill the screen, and then no scroll event fires, so check right
            // away whether another page is needed.
            checkOccupancyPage()
        }
    }

    override fun addUsers(users: List<DeceivedUser>) {
        usersAdapter.addItems(users)
        checkOccupancyPage()
    }

    /**
     * Applies the same three-from-the-end rule as the scroll listener, but needs no downward
     * scroll. For example, with 5 items all visible, last position 4 >= 2, so another page is
     * requested.
     */
    private fun checkOccupancyPage() {
        if (!hasNext) {
            return
        }
        val lastVisibleItem = (recyclerView.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
        if (lastVisibleItem >= adapter.itemCount - 3) {
            presenter.loadMore()
        }
    }

    override fun setCompleteIds(ids: HashSet<Long>) {
        usersAdapter.setCompleteIds(ids)
    }

    override fun setProgressIds(ids: HashSet<Long>) {
        usersAdapter.setProgressIds(ids)
    }

    override fun setHasNext(hasNext: Boolean) {
        // The stored flag gates paging, and the footer stays shown while more pages remain.
        this.hasNext = hasNext
        if (hasNext) {
            loadingFooterAdapter.enable(true)
        } else {
            loadingFooterAdapter.disable(true)
        }
    }

    // 0: loading, 1: complete
    override fun setUpdateStatus(status: Int) {
        when (status) {
            // Posted, so the spinner change runs through the layout's message queue; codes other
            // than 0 and 1 throw.
            0 -> swipeRefreshLayout.post { swipeRefreshLayout.isRefreshing = true }
            1 -> swipeRefreshLayout.post { swipeRefreshLayout.isRefreshing = false }
            else -> throw IllegalArgumentException(status.toString())
        }
    }

    // 0: loading, 1: complete
    override fun setLoadMoreStatus(status: Int) {
        when (status) {
            // Status 0 shows the footer; status 1 leaves it as setHasNext last set it.
            0 -> loadingFooterAdapter.enable(true)
            1 -> {
            }
            else -> throw IllegalArgumentException(status.toString())
        }
    }

    // 0: connection, 1: backend, 2: technical
    override fun setUpdateError(error: Int) {
        when (error) {
            // Error codes map to message helpers inherited from the base fragment; unknown codes
            // throw.
            0 -> showConnectionErrorMessage()
            1 -> showBackendErrorMessage()
            2 -> showSomethingWentWrongMessage()
            else -> throw IllegalArgumentException(error.toString())
        }
    }

    // 0: connection, 1: backend, 2: technical
    override fun setLoadMoreError(error: Int) {
        when (error) {
            0 -> showConnectionErrorMessage()
            1 -> showBackendErrorMessage()
            2 -> showSomethingWentWrongMessage()
            else -> throw IllegalArgumentException(error.toString())
        }
    }

    // 0: connection, 1: backend, 2: technical, 3: parse, 4: invalid profile, 5: following limit
    override fun setReffolowError(error: Int) {
        // Codes 0 to 2 reuse the generic messages, and codes 3 to 5 show specific snackbars; any
        // other code throws.
        when (error) {
            0 -> showConnectionErrorMessage()
            1 -> showBackendErrorMessage()
            2 -> showSomethingWentWrongMessage()
            3 -> showSnackbar(R.string.msg_parse_error)
            4 -> showSnackbar(R.string.invalidProileMsg)
            5 -> showSnackbar(R.string.msg_exceeded_instagram_following_limit)
            else -> throw IllegalArgumentException(error.toString())
        }
    }

    /**
     * Single-item section holding a dismissible explanation card above the users. It is an inner
     * class so its close button can write the fragment's isDescriptionVisible.
     */
    inner class DescriptionAdapter(viewContext: ViewContext, itemId: Long, viewType: Int) :
            SingleSectionItemAdapter<DescriptionAdapter.HelpViewHolder>(itemId, viewType) {

        private val context = viewContext.context
        private val _6dp = (6 * ContextProvider.context.resources.displayMetrics.density).toInt()
        private val _16dp = (16 * ContextProvider.context.resources.displayMetrics.density).toInt()

        inner class HelpViewHolder(view: View) : RecyclerView.ViewHolder(view)

        /**
         * Lets the section machinery recognise holders that belong to this adapter.
         */
        override fun isTrueViewHolder(holder: RecyclerView.ViewHolder): Boolean {
            return holder is HelpViewHolder
        }

        /**
         * Builds the card entirely in code each time it is called: a padded, dashed-border
         * RelativeLayout holding a title and a close button.
         */
        override fun create(parent: ViewGroup): HelpViewHolder {
            val relValueLayout = RelativeLayout(context)
            relValueLayout.setBackgroundResource(R.drawable.bg_dashed_border_light)
            relValueLayout.setPadding(_16dp, _16dp, _16dp, _16dp)
            relValueLayout.layoutParams = ViewGroup.LayoutParams(-1, -2)

            val descriptionTitle = TextView(relValueLayout.context)
            descriptionTitle.setTextColor(Colors.primaryDark)
            descriptionTitle.setText(R.string.sc_deceived_description)
            descriptionTitle.textSize = 14f
            descriptionTitle.typeface = TypefaceHelper.getTypeface("RobotoTTF/Roboto-Regular.ttf")
            // Manual ids 0 and 1 let the title's LEFT_OF rule point at the close button, so the
            // text wraps before the button instead of running under it.
            descriptionTitle.id = 0
            val descriptionTitleParams = RelativeLayout.LayoutParams(-2, -2)
            descriptionTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            descriptionTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            descriptionTitleParams.addRule(RelativeLayout.LEFT_OF, 1)
            descriptionTitle.layoutParams = descriptionTitleParams


            val closeIb = ImageButton(relValueLayout.context)
            closeIb.id = 1
            val closeIbParams = RelativeLayout.LayoutParams(-2, -2)
            closeIbParams.addRule(RelativeLayout.CENTER_VERTICAL)
            closeIbParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            closeIb.layoutParams = closeIbParams

            // The ripple background comes from the current activity's theme attribute; with no
            // current activity, the button keeps its default background. The TypedArray is
            // recycled in finally, even if reading the attribute fails.
            ActivityLifeCycleObserver.currentActivity?.let {activity->
                val attrs = intArrayOf(R.attr.rippleBackgroundCircle)
                val ta = activity.obtainStyledAttributes(attrs)
                try {
                    val ripple = ta.getResourceId(0, 0)
                    closeIb.setBackgroundResource(ripple)
                } finally {
                    ta.recycle()
                }
            }


            closeIb.setOnClickListener{
                // Stores the dismissal first so later setUsers calls keep the card hidden, then
                // hides this section.
                isDescriptionVisible = false
                disable(true)
            }
            closeIb.setPadding(_6dp, _6dp, _6dp, _6dp)
            closeIb.setImageDrawable(VectorDrawableCompatHelper.get(R.drawable.ic2_close_primary_24dp))

            relValueLayout.addView(closeIb)
            relValueLayout.addView(descriptionTitle)

            return HelpViewHolder(relValueLayout)
        }

    }
}
