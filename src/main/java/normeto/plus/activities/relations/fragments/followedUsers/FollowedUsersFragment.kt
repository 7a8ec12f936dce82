package normeto.plus.activities.relations.fragments.followedUsers

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType
import com.dorteza.android.views.recyclerView.adapters.section.SectionsAttachedRecyclerViewAdapter
import com.dorteza.utils.IntGenerator
import com.dorteza.utils.LongGenerator
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowedUser
import com.prinevo.neutrinosdk.site.data.UserData
import normeto.plus.R
import normeto.plus.base.Colors
import normeto.plus.base.fragments.MvpBaseFragment
import normeto.plus.dialogs.userDetails.UserDetailsDialog
import utils.network.NetworkUtils

/**
 * The top users the owner follows (second tab of RelationsActivity): each can be unfollowed, at
 * the penalty the backend takes; a tap on a row shows the user's profile. Pages load on scroll.
 */
class FollowedUsersFragment : MvpBaseFragment(), MvpFollowedUsersView {

    @InjectPresenter(type = PresenterType.GLOBAL, tag = "MvpFollowedUsersPresenter")
    internal lateinit var presenter: MvpFollowedUsersPresenter

    private lateinit var usersAdapter: FollowedUsersAdapter
    private lateinit var loadingFooterAdapter: LoadingFooterAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var emptyTextView: TextView
    private var hasNext = false
    private var profileDialog: UserDetailsDialog? = null

    override fun createView(): View {
        val intGenerator = IntGenerator()
        val longGenerator = LongGenerator()
        loadingFooterAdapter = LoadingFooterAdapter(viewContext, longGenerator.get(), intGenerator.get())
        loadingFooterAdapter.disable()
        usersAdapter = object : FollowedUsersAdapter(intGenerator.get(), viewContext) {
            override fun openProfile(user: FollowedUser) {
                profileDialog?.cancel()
                profileDialog = UserDetailsDialog.Builder().withShortLink(user.followTask.userLink).withFragment(this@FollowedUsersFragment)
                    .withSubscribeButtonText(null).build().also {
                        it.show(object : UserDetailsDialog.Listener {
                            override fun openInInstagram(userData: UserData) {
                                NetworkUtils.openInstagramUserProfile(context!!, userData.shortLink)
                            }

                            override fun subscribe(userData: UserData) {}
                        })
                    }
            }

            override fun unfollow(user: FollowedUser) = presenter.unfollow(user)
        }

        recyclerView = inflate(R.layout.recycler_view) as RecyclerView
        val layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = SectionsAttachedRecyclerViewAdapter.wrap(usersAdapter, loadingFooterAdapter)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (hasNext && dy > 0 && layoutManager.findLastVisibleItemPosition() >= recyclerView.adapter!!.itemCount - 3) presenter.loadMore()
            }
        })

        emptyTextView = TextView(activity).apply {
            setText(R.string.empty_screen_msg_followed_users)
            gravity = Gravity.CENTER
            visibility = View.GONE
        }
        val content = FrameLayout(activity!!)
        content.addView(recyclerView, FrameLayout.LayoutParams(-1, -1))
        content.addView(emptyTextView, FrameLayout.LayoutParams(-1, -1))

        swipeRefreshLayout = SwipeRefreshLayout(activity!!)
        swipeRefreshLayout.setColorSchemeColors(*Colors.SWIPE_REFRESH)
        swipeRefreshLayout.setOnRefreshListener { presenter.update() }
        swipeRefreshLayout.addView(content)
        return swipeRefreshLayout
    }

    override fun setUsers(users: List<FollowedUser>) {
        usersAdapter.setItems(users)
        emptyTextView.visibility = if (users.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun addUsers(users: List<FollowedUser>) {
        usersAdapter.addItems(users)
    }

    override fun setCompleteIds(completeIds: HashSet<Long>) {
        usersAdapter.setCompleteIds(completeIds)
    }

    override fun setProgressIds(progressIds: HashSet<Long>) {
        usersAdapter.setProgressIds(progressIds)
    }

    override fun setHasNext(hasNext: Boolean) {
        this.hasNext = hasNext
        if (hasNext) loadingFooterAdapter.enable(true) else loadingFooterAdapter.disable(true)
    }

    override fun setUpdateStatus(updateStatus: Int) {
        swipeRefreshLayout.post { swipeRefreshLayout.isRefreshing = updateStatus == MvpFollowedUsersView.UPDATE_STATUS_START }
    }

    override fun setLoadMoreStatus(loadMoreStatus: Int) {
        if (loadMoreStatus == MvpFollowedUsersView.LOAD_MORE_STATUS_START) loadingFooterAdapter.enable(true)
    }

    override fun setUpdateError(updateError: Int) = showError(updateError)

    override fun setLoadMoreError(loadMoreError: Int) = showError(loadMoreError)

    // 0: connection, 1: backend, 2: technical, 3: not enough crystals for the penalty, 4: parse
    override fun setUnfollowError(unfollowError: Int) {
        when (unfollowError) {
            MvpFollowedUsersView.UNFOLLOW_ERROR_NOT_ENOUGH_POINTS -> showSnackbar(R.string.msg_not_enough_crystals)
            MvpFollowedUsersView.UNFOLLOW_ERROR_PARSE -> showParseErrorMessage()
            else -> showError(unfollowError)
        }
    }

    private fun showError(error: Int) {
        when (error) {
            0 -> showConnectionErrorMessage()
            1 -> showBackendErrorMessage()
            else -> showSomethingWentWrongMessage()
        }
    }

    override fun onDestroyView() {
        profileDialog?.cancel()
        profileDialog = null
        super.onDestroyView()
    }
}
