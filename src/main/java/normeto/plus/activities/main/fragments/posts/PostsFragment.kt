/*
 * Shows a user's posts as a three-column grid built from stacked sections: a profile-actions
 * header, a migration banner, the posts, a loading footer and a placeholder. The presenter drives
 * the screen through the MvpPostsView callbacks, which add or replace posts and switch the refresh
 * and loading indicators. After each batch, and on every app bar offset change, the fragment asks
 * for more posts if the last item is already visible. Tapping a post opens an order dialog once
 * the cached points reach a threshold. Between onStart and onStop it watches storage to fill and
 * enable the migration banner, and it shows likes-order messages from a bus.
 */
package normeto.plus.activities.main.fragments.posts

import android.os.Bundle
import android.view.View
import android.widget.ViewAnimator
import androidx.annotation.LayoutRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.arellomobile.mvp.presenter.InjectPresenter
import com.torbelia.sectionadapter.SectionsAttachedRecyclerViewAdapter
import com.google.android.material.appbar.AppBarLayout
import com.prinevo.neutrinosdk.site.data.UserPost
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.launch
import normeto.plus.R
import normeto.plus.activities.main.MainActivity
import normeto.plus.activities.settings.SettingsManager
import normeto.plus.base.Colors
import normeto.plus.base.ScreenPreloader
import normeto.plus.base.fragments.MvpBaseFragment
import normeto.plus.coroutines.MainCoroutineScope
import normeto.plus.coroutines.implementation
import normeto.plus.dialogs.PostDetailsDialogHelper
import normeto.plus.dialogs.makeOrderDialog.MakeOrderDialogFragment
import normeto.plus.listenRichUserMessages
import normeto.plus.messages.MessageScope
import normeto.plus.messages.UserMessagesBus
import normeto.plus.model.LocalizedStrings
import normeto.plus.model.UserBalance
import normeto.plus.storage.AppStorage
import normeto.plus.storage.ClientAppProperties
import normeto.plus.storage.MemoryCache
import normeto.plus.utils.KOptional
import org.koin.android.ext.android.getKoin
import org.koin.core.scope.Scope
import org.koin.ext.getFullName
import utils.WeakReferenceWrapper

/**
 * The coroutine scope is delegated to implementation(TAG); the launches in onStart run in it, and
 * onDestroy cancels its jobs and the scope itself.
 */
class PostsFragment : MvpBaseFragment(), MvpPostsView, MainCoroutineScope by implementation(TAG) {

    companion object {
        private const val TAG = "PhotosFragment"
        /**
         * Number of grid columns; header and footer rows get all of them as their span, so they
         * fill the full width.
         */
        private const val SPAN_COUNT = 3
    }

    @InjectPresenter
    lateinit var mvpPhotosPresenter: MvpPostsPresenter

    /**
     * Single adapter wrapping all five sections; its itemCount covers every visible row, so the
     * end-of-list checks compare against this total and not the post count.
     */
    private lateinit var adapter: RecyclerView.Adapter<*>
    private lateinit var layoutManager: GridLayoutManager

    private lateinit var postsAdapter: PostsSection
    private lateinit var profileActionsSection: ProfileActionsSection
    private lateinit var postsLoadingSection: PostsLoadingSection
    private lateinit var postsPlaceholderSection: PostsPlaceholderSection
    private lateinit var migrationSection: MigrationSection

    /**
     * Nullable because it is built in initViews and dropped in onDestroyView; every call uses a
     * safe call so late callbacks do nothing.
     */
    private var screenPreloader: ScreenPreloader? = null
    /**
     * Resolved once on first use and cached; if no "user_scope" exists at that moment the value
     * stays null and onStart sets up no observers.
     */
    private val scope: Scope? by lazy { getKoin().getScopeOrNull("user_scope") }

    private val swipeRefreshLayout: SwipeRefreshLayout by findLazy(R.id.swipeRefreshLayout)
    private val recyclerView: RecyclerView by findLazy(R.id.recyclerView)

    /**
     * Held weakly so a dialog that is already gone is not kept alive; a still-living one is
     * dismissed before a new one is shown, so at most one is open.
     */
    private val makeOrderDialogFragmentReference = WeakReferenceWrapper<MakeOrderDialogFragment>()
    private val onOffsetChangedListener = OnOffsetChangedListener()

    /**
     * Gate for checkRecyclerViewContent; set by addPhotos, updatePhotos and onNoMorePhotos, so
     * after the last page no further loadMore is requested.
     */
    private var hasMorePhotos = true
    override fun createView() = inflate(R.layout.frag_posts)
    /**
     * Filled when the header binds, so onUserChangedEvent can reach the holder that is currently
     * bound without holding it strongly.
     */
    private val headerReference = WeakReferenceWrapper<HeaderViewHolder>()
    private val isShowChangeProfileView by lazy {
        SettingsManager.isShowChangeProfileView
    }

    init {
        attachCoroutineScopeToLifecycle()
    }

    override fun initViews(view: View) {
        super.initViews(view)
        // Switches the animator between progress and content views; init runs in onViewCreated and
        // destroy in onDestroyView, after the views exist.
        screenPreloader = ScreenPreloader(
            view.findViewById<View>(R.id.viewAnimator) as ViewAnimator,
            view.findViewById(R.id.preloadProgressView),
            view.findViewById(R.id.preloadContentView),
            this,
            800L
        )

        swipeRefreshLayout.apply {
            setColorSchemeColors(*Colors.SWIPE_REFRESH)
            // A pull reloads from the start; the presenter answers through onStartUpdatePhotos and
            // then updatePhotos or a failure callback.
            setOnRefreshListener { mvpPhotosPresenter.updatePhotos() }
        }
        // The span lookup reads section visibility only at layout time, so building it before the
        // sections exist is fine.
        layoutManager = createLayoutManager()
        migrationSection = MigrationSection(activity!!)
        migrationSection.setVisible(false)
        profileActionsSection = ProfileActionsSection(theme, object : ProfileActionsSection.Inflater {
            override fun inflate(@LayoutRes resId: Int): View {
                return this@PostsFragment.inflate(resId)
            }
        }, object : ProfileActionsSection.Callback {
            override fun openUserPosts(link: String) {
                mvpPhotosPresenter.openUserPosts(link)
            }

            override fun openSelfPosts() {
                mvpPhotosPresenter.openSelfPosts()
            }

            override fun createOrder(link: String) {
                //TODO NOT IMPLEMEMTED
            }

            override fun onUserLinkInvalid() {
                showSnackbar(R.string.invalid_link_error_msg)
            }

            // Called on each header bind; the latest holder replaces the earlier one.
            override fun onBind(holder: HeaderViewHolder) {
                headerReference.setData(holder)
            }
        })
        profileActionsSection.setVisible(isShowChangeProfileView)
        postsAdapter = PostsSection(activityLayoutInflater, theme, object : PostsSection.PhotoActionsListener {
            // Nothing happens when owner data or user points are missing from the cache. A post
            // owned by the user while their profile is private is refused with a snackbar.
            // Otherwise likePoints must reach minLikeOrderValue × likeOrderCoefficient: with 10
            // and 2 the bar is 20, so 20 points opens the dialog and 19 shows the not-enough
            // message.
            override fun onClick(post: UserPost, position: Int) {
                val owner = MemoryCache.ownerData
                owner?.let { ownerData ->
                    if (ownerData.profileState.isPrivate && post.ownerId == ownerData.id) {
                        showSnackbar(R.string.you_should_have_public_profile)
                        return
                    }
                    MemoryCache.getUserPoints()?.let { userPoints ->
                        if (userPoints.likePoints >= (ClientAppProperties.minLikeOrderValue * ClientAppProperties.likeOrderCoefficient)) {
                            makeOrderDialogFragmentReference.forData(object : WeakReferenceWrapper.Action1<MakeOrderDialogFragment> {
                                override fun onExists(dialog: MakeOrderDialogFragment) {
                                    dialog.dismiss()
                                }
                            })

                            val makeOrderDialogFragment = MakeOrderDialogFragment.newInstance(
                                MakeOrderDialogFragment.Pack(post.postLink, post.displayURL),
                                true
                            )
                            // Throws if the fragment is no longer attached, because
                            // fragmentManager is then null.
                            makeOrderDialogFragment.show(fragmentManager!!, "make_order_dialog")
                            makeOrderDialogFragmentReference.setData(makeOrderDialogFragment)
                        } else {
                            showSnackbar(R.string.notEnoughCrystalsMsg)
                        }
                    }
                }
            }

            override fun onLongClick(photo: UserPost, position: Int) {
                PostDetailsDialogHelper.show(this@PostsFragment, photo)
            }
        })
        postsLoadingSection = PostsLoadingSection()
        postsLoadingSection.setVisible(false)
        postsPlaceholderSection = PostsPlaceholderSection(activity!!)
        postsPlaceholderSection.setVisible(false)
        // The order here is the row order; the span lookup expects the header rows first and the
        // loading footer as the last item.
        adapter = SectionsAttachedRecyclerViewAdapter.wrap(
            profileActionsSection,
            migrationSection,
            postsAdapter,
            postsLoadingSection,
            postsPlaceholderSection
        )
        recyclerView.apply {
            layoutManager = this@PostsFragment.layoutManager
            adapter = this@PostsFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    try {
                        // Requests a page only when the final row is visible and the user scrolled
                        // downward (dy > 0). Example: with itemCount 31 and last visible position
                        // 30, scrolling down calls loadMore. Any exception is printed and ignored,
                        // so a bad position never crashes scrolling.
                        if (this@PostsFragment.layoutManager.findLastVisibleItemPosition() == this@PostsFragment.adapter.itemCount - 1) {
                            if (dy > 0) {
                                mvpPhotosPresenter.loadMore()
                            }
                        }
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }
            })
        }
    }

    /**
     * Forwards the event to the header holder only if it is still reachable.
     */
    override fun onUserChangedEvent() {
        headerReference.forData(object : WeakReferenceWrapper.Action1<HeaderViewHolder> {
            override fun onExists(dialog: HeaderViewHolder) {
                dialog.onUserChanged()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        screenPreloader?.init()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        screenPreloader?.destroy()
        screenPreloader = null
    }

    /**
     * The offset listener added here is removed in onStop, so it is active only while the fragment
     * is started.
     */
    override fun onStart() {
        super.onStart()
        (activity as MainActivity).addOnOffsetChangedListener(onOffsetChangedListener)
        scope?.let { makeObserverScope ->
            val appStorage = try {
                // A missing binding is logged and treated like no storage, so the storage
                // observers are skipped.
                makeObserverScope.get<AppStorage>()
            } catch (ignore: Exception) {
                getKoin().logger.error("Can't get instance for ${AppStorage::class.getFullName()}")
                null
            }
            appStorage?.let { storage ->
                launch {
                    listOf(
                        async {
                            // Each stored value is wrapped in KOptional so a null still passes
                            // through the channel; only present values update the banner.
                            produce {
                                storage
                                    .receive(LocalizedStrings::class.java)
                                    .consumeEach { value ->
                                        send(KOptional.ofNullable(value))
                                    }
                            }.consumeEach { maybe ->
                                maybe.useIfPresent { localizedStrings ->
                                    migrationSection.setData(
                                        MigrationSection.Data(
                                            localizedStrings.accountConvertationMessage,
                                            localizedStrings.accountConvertationAction,
                                            localizedStrings.accountConvertationURL
                                        )
                                    )
                                }
                            }
                        },
                        async {
                            produce {
                                storage
                                    .receive(UserBalance::class.java)
                                    .consumeEach { value ->
                                        send(KOptional.ofNullable(value))
                                    }
                            }.consumeEach { maybe ->
                                maybe.useIfPresent { userBalance ->
                                    migrationSection.setEnabled(!userBalance.converted)
                                }
                            }
                        }
                    ).forEach { asyncJob ->
                        asyncJob.await()
                    }
                }.cancelOn(Lifecycle.Event.ON_STOP)
                launch {
                    // view!! requires the view to exist at onStart. Messages of the LIKES_ORDER
                    // scope are shown in the coordinator layout until ON_STOP.
                    listenRichUserMessages(
                        view!!.findViewById<CoordinatorLayout>(R.id.coordinator_layout),
                        makeObserverScope.get<UserMessagesBus>().receive(this, MessageScope.LIKES_ORDER)
                    )
                }.cancelOn(Lifecycle.Event.ON_STOP)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        (activity as MainActivity).removeOnOffsetChangedListener(onOffsetChangedListener)
    }

    /**
     * Load-more uses the footer spinner, so the pull-to-refresh spinner is turned off;
     * onStartUpdatePhotos does the opposite.
     */
    override fun onStartLoadMorePhotos() {
        swipeRefreshLayout.isRefreshing = false
        postsLoadingSection.setVisible(true)
    }

    override fun onStartUpdatePhotos() {
        swipeRefreshLayout.isRefreshing = true
        postsLoadingSection.setVisible(false)
    }

    override fun stopProgress() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun onUserHasNotPosts() {
        showSnackbar(R.string.user_has_not_any_posts)
    }

    /**
     * Appends a page, then checks right away whether the list still fits on screen and needs
     * another page; the footer is hidden once the presenter reports no more.
     */
    override fun addPhotos(photos: List<UserPost>, hasMore: Boolean) {
        hasMorePhotos = hasMore
        swipeRefreshLayout.isRefreshing = false
        if (photos.isNotEmpty()) {
            postsAdapter.add(photos)
        }
        checkRecyclerViewContent()
        if (!hasMore) {
            postsLoadingSection.setVisible(false)
        }
    }

    /**
     * Replaces the whole list, or clears it when the refresh returned nothing, then runs the same
     * fill check and footer handling as addPhotos.
     */
    override fun updatePhotos(photos: List<UserPost>, hasMore: Boolean) {
        hasMorePhotos = hasMore
        swipeRefreshLayout.isRefreshing = false
        if (photos.isNotEmpty()) {
            postsAdapter.update(photos)
        } else {
            postsAdapter.clear()
        }
        checkRecyclerViewContent()
        if (!hasMore) {
            postsLoadingSection.setVisible(false)
        }
    }

    /**
     * The spinner is always stopped, but while the presenter is restoring state no snackbar is
     * shown.
     */
    override fun onLoadPostsFailure(
        mode: MvpPostsView.LoadPostsMode,
        info: MvpPostsView.LoadPostsErrorInfo
    ) {
        swipeRefreshLayout.isRefreshing = false
        if (mvpPhotosPresenter.isInRestoreState(this)) {
            return
        }
        when (info.error) {
            MvpPostsView.LoadPostsError.NO_SUCH_USER_ERROR -> showSnackbar(R.string.msg_no_such_user_error)
            MvpPostsView.LoadPostsError.CONNECTION_ERROR -> showSnackbar(R.string.msg_connection_error)
            MvpPostsView.LoadPostsError.PARSE_ERROR -> showSnackbar(R.string.msg_parse_error)
            MvpPostsView.LoadPostsError.SMT_WENT_WRONG
            -> showSnackbar(R.string.msg_something_went_wrong)
            MvpPostsView.LoadPostsError.LOGIC_ERROR -> showSnackbar(R.string.msg_something_went_wrong)
        }
    }

    override fun onNoMorePhotos() {
        hasMorePhotos = false
        postsLoadingSection.setVisible(false)
    }

    override fun onLoadUserDataFailure(info: MvpPostsView.LoadUserDataErrorInfo) {
        swipeRefreshLayout.isRefreshing = false
        when (info.error) {
            MvpPostsView.LoadUserDataError.IO_EXCEPTION -> showSnackbar(R.string.msg_connection_error)
            MvpPostsView.LoadUserDataError.NO_SUCH_USER_EXCEPTION -> showSnackbar(R.string.msg_no_such_user_error)
            // A parse failure here reuses the no-such-user message.
            MvpPostsView.LoadUserDataError.PARSE_EXCEPTION -> showSnackbar(R.string.msg_no_such_user_error)
            MvpPostsView.LoadUserDataError.SMT_WENT_WRONG -> showSnackbar(R.string.msg_something_went_wrong)
        }
    }

    override fun onStartLoadUserData() {
        swipeRefreshLayout.isRefreshing = true
    }

    /**
     * Needed because the scroll listener fires only on downward scrolls: if a short page leaves
     * the last row visible without any scrolling, this call asks for the next page. Example: 9
     * posts in three rows with the last one on screen leads straight to loadMore.
     */
    private fun checkRecyclerViewContent() {
        if (!hasMorePhotos) {
            return
        }

        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        if (lastVisibleItemPosition == (adapter.itemCount - 1)) {
            mvpPhotosPresenter.loadMore()
        }
    }

    override fun onUserHasPrivateAccount() {
        showSnackbar(R.string.user_has_private_account)
    }

    /**
     * Cancels all coroutine work only when the fragment itself is destroyed, not when its view is.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelJobs()
        cancelScope()
    }

    private fun createLayoutManager(): GridLayoutManager {
        return GridLayoutManager(
            context!!,
            SPAN_COUNT
        ).apply {
            // Header sections and the loading footer take the whole row
            this.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Counts one full-width row for each visible header section, then one for the
                // footer at the last position; every other row is a single cell. Example: with
                // both headers visible, positions 0 and 1 span 3; with the footer visible and
                // itemCount 33, position 32 spans 3.
                override fun getSpanSize(position: Int): Int {
                    val profileActionsVisibleOffset = if (profileActionsSection.visible) 1 else 0
                    return if (position < (if (migrationSection.visible) 1 else 0) + profileActionsVisibleOffset) {
                        SPAN_COUNT
                    } else if (postsLoadingSection.visible && position == adapter.itemCount - 1) {
                        SPAN_COUNT
                    } else {
                        1
                    }
                }
            }
        }
    }

    /**
     * Collapsing or expanding the app bar changes how much of the list is visible, so the fill
     * check runs again.
     */
    private inner class OnOffsetChangedListener : AppBarLayout.OnOffsetChangedListener {

        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            checkRecyclerViewContent()
        }
    }
}
