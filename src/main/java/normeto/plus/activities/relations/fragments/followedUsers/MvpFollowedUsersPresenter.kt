/*
 * Loads a paged list of followed users and unfollows users individually, pushing each result to
 * the view state. update fetches the first page with cursor -1 and replaces the list, and loadMore
 * fetches from nextId and appends. Named flags stop each request from starting twice. A refresh
 * cancels a pending page load, and loadMore is refused during a refresh. progressIds and
 * completeIds track the relationIds of running and finished unfollows.
 */
package normeto.plus.activities.relations.fragments.followedUsers

import com.arellomobile.mvp.InjectViewState
import com.prinevo.neutrinosdk.clients.result.StopFollowingResult
import com.prinevo.neutrinosdk.server.exceptions.BackendException
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowedUser
import com.prinevo.neutrinosdk.server.workers.top.data.FollowedUsersPack
import java.io.IOException
import normeto.plus.RxClient
import normeto.plus.mvp.RxMvpPresenter

@InjectViewState
class MvpFollowedUsersPresenter : RxMvpPresenter<MvpFollowedUsersView>() {

    /**
     * True once a non-empty page has arrived; while it is false, attachView starts a fetch.
     */
    private var hasData = false
    /**
     * relationIds whose unfollow request is still running; each is removed on either outcome.
     */
    private val progressIds = HashSet<Long>()
    /**
     * relationIds unfollowed or found not followed on the backend; cleared by each successful
     * refresh.
     */
    private val completeIds = HashSet<Long>()
    /**
     * Taken from the last non-empty page's isHasNext; false makes loadMore return at once.
     */
    private var hasNext = false
    /**
     * Paging cursor: relationId of the last user received, reset to -1 when a page comes back
     * empty.
     */
    private var nextId = -1L

    override fun attachView(view: MvpFollowedUsersView) {
        super.attachView(view)
        // The first fetch passes false, so an IOException there is not reported; later attaches
        // skip the fetch once data exists.
        if (!hasData) update(false)
    }


    /**
     * User-triggered refresh, which also reports IOException failures.
     */
    fun update() {
        update(true)
    }

    /**
     * notifyAboutErrors only suppresses IOException reports; BackendException and other errors are
     * always sent.
     */
    private fun update(notifyAboutErrors: Boolean) {
        if (getFlag(UPDATE_KEY_FLAG)) return
        // a refresh cancels any page load in progress
        if (getFlag(LOAD_KEY_FLAG)) {
            unsubscribe(LOAD_KEY_FLAG)
            disableFlag(LOAD_KEY_FLAG)
            viewState.setLoadMoreStatus(1)
        }
        enableFlag(UPDATE_KEY_FLAG)
        viewState.setUpdateStatus(0)
        val subscription = RxClient.followedUsersAsync(-1L)
                .subscribe({ pack: FollowedUsersPack ->
                    disableFlag(UPDATE_KEY_FLAG)
                    viewState.setUpdateStatus(1)
                    val users = pack.followedUsers
                    // An empty first page sets hasNext false, so loadMore does nothing until the
                    // next refresh.
                    if (users.isEmpty()) {
                        hasData = false
                        hasNext = false
                        nextId = -1L
                    } else {
                        hasData = true
                        hasNext = pack.isHasNext
                        // Example: if the last user has relationId 57, the next loadMore calls
                        // followedUsersAsync(57).
                        nextId = users.last().relationId
                    }
                    // Only completeIds resets with the new list; progressIds are kept, so running
                    // unfollows keep their markers.
                    completeIds.clear()
                    viewState.setCompleteIds(completeIds.copy())
                    viewState.setHasNext(hasNext)
                    viewState.setUsers(users)
                }, { e: Throwable ->
                    disableFlag(UPDATE_KEY_FLAG)
                    viewState.setUpdateStatus(1)
                    // An empty list is pushed on failure only if nothing was loaded yet, so rows
                    // already shown stay.
                    if (!hasData) viewState.setUsers(ArrayList())
                    when (e) {
                        is IOException -> {
                            if (notifyAboutErrors) viewState.setUpdateError(0)
                        }
                        is BackendException ->
                            viewState.setUpdateError(1)
                        else ->
                            viewState.setUpdateError(2)
                    }
                })
        attachSubscription(UPDATE_KEY_FLAG, subscription)
    }

    fun loadMore() {
        // Refused with no next page, while a page is loading, or during a refresh.
        if (!hasNext) return
        if (getFlag(LOAD_KEY_FLAG)) return
        if (getFlag(UPDATE_KEY_FLAG)) return
        enableFlag(LOAD_KEY_FLAG)
        viewState.setLoadMoreStatus(0)
        val subscription = RxClient.followedUsersAsync(nextId)
                .subscribe({ pack: FollowedUsersPack ->
                    disableFlag(LOAD_KEY_FLAG)
                    viewState.setLoadMoreStatus(1)
                    val users = pack.followedUsers
                    if (users.isEmpty()) {
                        // an empty next page still means earlier pages were loaded
                        hasData = nextId != -1L
                        hasNext = false
                        nextId = -1L
                    } else {
                        hasData = true
                        hasNext = pack.isHasNext
                        nextId = users.last().relationId
                    }
                    viewState.setHasNext(hasNext)
                    // Appends the page, unlike update, which replaces the whole list.
                    viewState.addUsers(users)
                }, { e: Throwable ->
                    disableFlag(LOAD_KEY_FLAG)
                    viewState.setLoadMoreStatus(1)
                    when (e) {
                        is IOException ->
                            viewState.setLoadMoreError(0)
                        is BackendException ->
                            viewState.setLoadMoreError(1)
                        else ->
                            viewState.setLoadMoreError(2)
                    }
                })
        attachSubscription(LOAD_KEY_FLAG, true, subscription)
    }

    fun unfollow(user: FollowedUser) {
        // relationId keys progressIds, completeIds and the per-user flag; for example, 42 gives
        // the key unfollow_42.
        val userId = user.relationId
        // one flag per user, so several users can be unfollowed at once
        val key = UNFOLLOW_KEY_FLAG + "_" + userId
        if (getFlag(key)) return
        enableFlag(key)
        progressIds.add(userId)
        viewState.setProgressIds(progressIds.copy())
        val subscription = RxClient.unfollowAsync(user)
                .subscribe({ result: StopFollowingResult ->
                    disableFlag(key)
                    // OK and NOT_FOLLOWING_ON_BACKEND both mark the user complete; the other
                    // results report an error code instead.
                    when (result) {
                        StopFollowingResult.OK -> {
                            completeIds.add(userId)
                            viewState.setCompleteIds(completeIds.copy())
                        }
                        StopFollowingResult.NOT_FOLLOWING_ON_BACKEND -> {
                            completeIds.add(userId)
                            viewState.setCompleteIds(completeIds.copy())
                        }
                        StopFollowingResult.NOT_ENOUGH_POINTS ->
                            viewState.setUnfollowError(3)
                        StopFollowingResult.PARSE_EXCEPTION ->
                            viewState.setUnfollowError(4)
                        StopFollowingResult.IO_EXCEPTION ->
                            viewState.setUnfollowError(0)
                        StopFollowingResult.BACKEND_EXCEPTION ->
                            viewState.setUnfollowError(1)
                        else -> TODO()
                    }
                    // Progress is cleared after any handled result.
                    progressIds.remove(userId)
                    viewState.setProgressIds(progressIds.copy())
                }, { e: Throwable ->
                    disableFlag(key)
                    // Clears progress, then reports 0 for IOException, 1 for BackendException and
                    // 2 otherwise.
                    progressIds.remove(userId)
                    viewState.setProgressIds(progressIds.copy())
                    when (e) {
                        is IOException ->
                            viewState.setUnfollowError(0)
                        is BackendException ->
                            viewState.setUnfollowError(1)
                        else ->
                            viewState.setUnfollowError(2)
                    }
                })
        attachSubscription(key, true, subscription)
    }

    companion object {
        const val TAG = "UnfollowUserPresenter"
        private const val UPDATE_KEY_FLAG = "update"
        private const val LOAD_KEY_FLAG = "load"
        private const val UNFOLLOW_KEY_FLAG = "unfollow"
    }
}
