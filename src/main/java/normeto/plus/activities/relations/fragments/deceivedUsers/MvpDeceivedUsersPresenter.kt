/*
 * Drives a paged list of deceived users and a refollow action for each user, reporting everything
 * to an MvpDeceivedUsersView. update fetches the first page (cursor -1) and replaces the list,
 * loadMore fetches the page after nextId and appends it, and reffolow sends one user's follow
 * task. String flag keys stop the same request from running twice at once: update cancels a
 * running loadMore, while loadMore waits out a running update. hasNext, nextId and hasData hold
 * the shared paging state, and progressIds and completeIds track refollows in flight and finished,
 * always sent to the view as copies.
 */
package normeto.plus.activities.relations.fragments.deceivedUsers

import android.os.Handler
import android.os.Looper
import com.arellomobile.mvp.InjectViewState
import com.prinevo.neutrinosdk.clients.result.RefollowResult
import com.prinevo.neutrinosdk.server.exceptions.BackendException
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.DeceivedUser
import java.io.IOException
import normeto.plus.RxClient
import normeto.plus.mvp.RxMvpPresenter

@InjectViewState
class MvpDeceivedUsersPresenter : RxMvpPresenter<MvpDeceivedUsersView>() {
    companion object {
        const val TAG = "MvpDeceivedUsersPresenter"
        private const val REFFOLOW_FLAG_KEY = "reffolow"
        private const val UPDATE_KEY_FLAG = "update"
        private const val LOAD_KEY_FLAG = "load"
    }

    var hasNext = false
    /**
     * Cursor for the next page: the relationId of the last user received, or -1 when there is
     * none, which is also the value update requests for the first page.
     */
    var nextId = -1L
    var hasData = false
    private val progressIds = HashSet<Long>()
    /**
     * Relation ids whose refollow came back OK or ALREADY_FOLLOWING_ON_SERVER; a successful update
     * empties it because the list is replaced.
     */
    val completeIds = HashSet<Long>()

    override fun attachView(view: MvpDeceivedUsersView?) {
        super.attachView(view)
        // Loads automatically only while nothing is held, and hides IOException messages for this
        // automatic load.
        if (!hasData) {
            update(false)
        }
    }

    fun update() = update(true)

    private fun update(showErrorMessage: Boolean) {
        if (getFlag(UPDATE_KEY_FLAG))
            return

        // A refresh replaces the whole list, so a pending page load is cancelled and its indicator
        // ended first.
        if (getFlag(LOAD_KEY_FLAG)) {
            unsubscribe(LOAD_KEY_FLAG)
            disableFlag(LOAD_KEY_FLAG)
            viewState.setLoadMoreStatus(1)
        }

        enableFlag(UPDATE_KEY_FLAG)

        viewState.setUpdateStatus(0)

        val s = RxClient.deceivedUsersAsync(-1L).subscribe({ it ->
            Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                disableFlag(UPDATE_KEY_FLAG)
                viewState.setUpdateStatus(1)

                val users = it.deceivedUsers
                if (users.isEmpty()) {
                    hasNext = false
                    hasData = false
                    nextId = -1L
                } else {
                    hasNext = it.isHasNext
                    hasData = true
                    // Example: if the page ends with relationId 57, the next loadMore asks for the
                    // page after 57.
                    nextId = users.last().relationId
                }
                // A new list makes earlier refollow results meaningless, so they are dropped.
                completeIds.clear()
                viewState.setCompleteIds(copy(completeIds))
                viewState.setHasNext(hasNext)
                viewState.setUsers(users)
            }
        }, {
            disableFlag(UPDATE_KEY_FLAG)
            viewState.setUpdateStatus(1)
            // An empty list is shown only if nothing was loaded before; after a failed refresh,
            // users already shown stay.
            if (!hasData) {
                viewState.setUsers(ArrayList())
            }

            // Error codes: 0 for network, 1 for backend, 2 for anything else.
            when (it) {
                is IOException -> {
                    if (showErrorMessage) {
                        viewState.setUpdateError(0)
                    }
                }
                is BackendException -> {
                    viewState.setUpdateError(1)
                }
                else -> {
                    viewState.setUpdateError(2)
                }
            }
        })

        attachSubscription(UPDATE_KEY_FLAG, s)
    }

    fun loadMore() {
        if (!hasNext)
            return

        // Skips while a page load or a refresh is running; a refresh resets nextId when it
        // succeeds.
        if (getFlag(LOAD_KEY_FLAG))
            return

        if (getFlag(UPDATE_KEY_FLAG))
            return

        enableFlag(LOAD_KEY_FLAG)

        viewState.setLoadMoreStatus(0)

        val s = RxClient.deceivedUsersAsync(nextId).subscribe({
            disableFlag(LOAD_KEY_FLAG)
            viewState.setLoadMoreStatus(1)

            val users = it.deceivedUsers
            if (users.isEmpty()) {
                hasNext = false
                // Example: nextId 57 and an empty page keep hasData true because earlier pages
                // exist; with nextId -1 nothing was ever loaded.
                hasData = nextId != -1L
                nextId = -1L
            } else {
                hasNext = it.isHasNext
                hasData = true

                nextId = users.last().relationId
            }
            viewState.setHasNext(hasNext)
            viewState.addUsers(users)
        }, {
            disableFlag(LOAD_KEY_FLAG)
            viewState.setLoadMoreStatus(1)
            when (it) {
                is IOException -> {
                    viewState.setLoadMoreError(0)
                }
                is BackendException -> {
                    viewState.setLoadMoreError(1)
                }
                else -> {
                    viewState.setLoadMoreError(2)
                }
            }
        })
        attachSubscription(LOAD_KEY_FLAG, true, s)
    }

    fun reffolow(user: DeceivedUser) {
        val relationId = user.relationId
        // The key is per relation, so different users can be refollowed at once, but one user
        // cannot be refollowed twice at the same time.
        val key = "${REFFOLOW_FLAG_KEY}_$relationId"
        if (getFlag(key))
            return

        enableFlag(key)
        progressIds.add(relationId)
        viewState.setProgressIds(copy(progressIds))
        val s = RxClient.reffolowDeceivedUser(user.followTask).subscribe({
            disableFlag(key)
            when (it) {
                RefollowResult.OK -> {
                    completeIds.add(relationId)
                    viewState.setCompleteIds(copy(completeIds))
                }
                RefollowResult.ALREADY_FOLLOWING_ON_SERVER -> {
                    completeIds.add(relationId)
                    viewState.setCompleteIds(copy(completeIds))
                }
                // Codes 3 to 5 come from result values, while 0 to 2 are used for thrown
                // exceptions.
                RefollowResult.PARSE_EXCEPTION -> {
                    viewState.setReffolowError(3)
                }
                RefollowResult.INVALID_PROFILE -> {
                    viewState.setReffolowError(4)
                }
                RefollowResult.FOLLOW_ERROR -> {
                    viewState.setReffolowError(5)
                }
                RefollowResult.BACKEND_EXCEPTION -> TODO()
                RefollowResult.IO_EXCEPTION -> TODO()
                else -> TODO()
            }
            // The progress mark is removed only after the result has been applied.
            progressIds.remove(relationId)
            viewState.setProgressIds(copy(progressIds))
        }, {
            disableFlag(key)
            progressIds.remove(relationId)
            viewState.setProgressIds(copy(progressIds))
            when (it) {
                is BackendException -> {
                    viewState.setReffolowError(1)
                }
                is IOException -> {
                    viewState.setReffolowError(0)
                }
                else -> {
                    viewState.setReffolowError(2)
                }
            }
        })
        attachSubscription(key, true, s)
    }
}
