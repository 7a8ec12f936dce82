package normeto.plus.activities.main.fragments.posts

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState
import com.prinevo.neutrinosdk.clients.result.GetUserDataResult
import com.prinevo.neutrinosdk.clients.result.GetUserPostsResult
import com.prinevo.neutrinosdk.site.data.PostsPack
import normeto.plus.RxClient
import normeto.plus.activities.main.fragments.posts.MvpPostsView.LoadPostsError
import normeto.plus.activities.main.fragments.posts.MvpPostsView.LoadPostsErrorInfo
import normeto.plus.activities.main.fragments.posts.MvpPostsView.LoadPostsMode
import normeto.plus.activities.main.fragments.posts.MvpPostsView.LoadUserDataError
import normeto.plus.activities.main.fragments.posts.MvpPostsView.LoadUserDataErrorInfo
import normeto.plus.storage.MemoryCache
import rx.Subscription

/**
 * Pages through the posts of the shown user on the site: the owner's by default, another user's
 * after openUserPosts. Each page continues from the end cursor of the page before.
 */
@InjectViewState
class MvpPostsPresenter : AbsMvpPostsPresenter() {

    private val pages = ArrayList<PostsPack>()

    /**
     * The other user shown, or null for the owner.
     */
    private var userShortLink: String? = null

    private var postsSubscription: Subscription? = null
    private var userSubscription: Subscription? = null

    private val shortLink: String? get() = userShortLink ?: MemoryCache.ownerData?.shortLink

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        updatePhotos()
    }

    /**
     * Loads the first page again; a page still loading is dropped.
     */
    fun updatePhotos() = load(LoadPostsMode.UPDATE)

    /**
     * Loads the next page, if there is one and no page is loading.
     */
    fun loadMore() {
        if (postsSubscription?.isUnsubscribed == false || !hasNextPage(pages)) return
        load(LoadPostsMode.LOAD_MORE)
    }

    fun openUserPosts(link: String) {
        userSubscription?.unsubscribe()
        viewState.onStartLoadUserData()
        userSubscription = RxClient.loadUserDataAsync(link).subscribe({ result ->
            when (result) {
                GetUserDataResult.OK -> {
                    val user = result.userData
                    MemoryCache.userData = user
                    userShortLink = user.shortLink
                    viewState.onUserChangedEvent()
                    val state = user.profileState
                    if (state.isPrivate && !state.isFollowedByViewer) {
                        postsSubscription?.unsubscribe()
                        pages.clear()
                        viewState.updatePhotos(emptyList(), false)
                        viewState.onUserHasPrivateAccount()
                    } else updatePhotos()
                }
                GetUserDataResult.NO_SUCH_USER_EXCEPTION -> userFailure(LoadUserDataError.NO_SUCH_USER_EXCEPTION, result.throwable)
                GetUserDataResult.IO_EXCEPTION -> userFailure(LoadUserDataError.IO_EXCEPTION, result.throwable)
                GetUserDataResult.PARSE_EXCEPTION -> userFailure(LoadUserDataError.PARSE_EXCEPTION, result.throwable)
                else -> userFailure(LoadUserDataError.SMT_WENT_WRONG, null)
            }
        }, { userFailure(LoadUserDataError.SMT_WENT_WRONG, it) })
    }

    fun openSelfPosts() {
        userSubscription?.unsubscribe()
        userShortLink = null
        MemoryCache.clearUserData()
        viewState.onUserChangedEvent()
        updatePhotos()
    }

    private fun userFailure(error: LoadUserDataError, throwable: Throwable?) =
        viewState.onLoadUserDataFailure(LoadUserDataErrorInfo(error, throwable))

    private fun load(mode: LoadPostsMode) {
        postsSubscription?.unsubscribe()
        val link = shortLink ?: return viewState.onLoadPostsFailure(mode, LoadPostsErrorInfo(LoadPostsError.LOGIC_ERROR))
        val isUpdate = mode == LoadPostsMode.UPDATE
        val cursor = if (isUpdate) "" else pages.last().page.endCursor ?: ""
        if (isUpdate) viewState.onStartUpdatePhotos() else viewState.onStartLoadMorePhotos()
        postsSubscription = RxClient.loadUserPhotosAsync(link, cursor).subscribe({ result ->
            when (result) {
                GetUserPostsResult.OK -> {
                    val pack = result.postsPack
                    if (isUpdate) pages.clear()
                    pages.add(pack)
                    val hasMore = hasNextPage(pack)
                    if (isUpdate) viewState.updatePhotos(extractPosts(pages), hasMore)
                    else viewState.addPhotos(pack.posts, hasMore)
                    if (isUpdate && pack.posts.isEmpty()) viewState.onUserHasNotPosts()
                    if (!hasMore) viewState.onNoMorePhotos()
                }
                GetUserPostsResult.NO_SUCH_USER_EXCEPTION -> postsFailure(mode, LoadPostsError.NO_SUCH_USER_ERROR, result.throwable)
                GetUserPostsResult.IO_EXCEPTION -> postsFailure(mode, LoadPostsError.CONNECTION_ERROR, result.throwable)
                GetUserPostsResult.PARSE_EXCEPTION -> postsFailure(mode, LoadPostsError.PARSE_ERROR, result.throwable)
                else -> postsFailure(mode, LoadPostsError.SMT_WENT_WRONG, null)
            }
        }, { postsFailure(mode, LoadPostsError.SMT_WENT_WRONG, it) })
    }

    private fun postsFailure(mode: LoadPostsMode, error: LoadPostsError, throwable: Throwable?) {
        viewState.onNoMorePhotos()
        viewState.onLoadPostsFailure(mode, LoadPostsErrorInfo(error, throwable))
    }

    override fun onDestroy() {
        super.onDestroy()
        postsSubscription?.unsubscribe()
        userSubscription?.unsubscribe()
    }
}

open class `MvpPostsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `MvpPostsView$$State`()
}
