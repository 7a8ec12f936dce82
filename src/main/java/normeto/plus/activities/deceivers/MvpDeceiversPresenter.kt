/*
 * Drives a paged list of deceivers: it loads the first page, fetches further pages by the last
 * received id, and sends a punish request for each chosen user, pushing progress, results and
 * errors to the view state. The presenter keeps a paging cursor (hasNext, nextId), the sets of
 * users in progress and completed, and a running energy total; update resets all of these. Each
 * request runs under a busy flag and a subscription that share the same key. An update cancels a
 * running loadMore, and loadMore waits while an update runs.
 */
package normeto.plus.activities.deceivers

import com.arellomobile.mvp.InjectViewState
import com.prinevo.neutrinosdk.server.exceptions.BackendException
import com.prinevo.neutrinosdk.server.workers.top.data.Deceiver
import com.prinevo.neutrinosdk.server.workers.top.punishDeceiver.PunishDeceiverResult
import java.io.IOException
import normeto.plus.RxClient
import normeto.plus.mvp.RxMvpPresenter

// Error codes passed to the view: 0 - network, 1 - backend, 2 - other.
// Status codes passed to the view: 0 - in progress, 1 - finished.
@InjectViewState
class MvpDeceiversPresenter : RxMvpPresenter<MvpDeceiversView>() {

    /**
     * Each key names both the busy flag and the subscription of one kind of request. Punish keys
     * get the user id appended, so each user has its own.
     */
    companion object {
        const val TAG = "MvpDeceiversPresenter"
        private const val LOAD_FLAG_KEY = "load"
        private const val UPDATE_FLAG_KEY = "update"
        private const val PUNISH_FLAG_KEY = "punish"
    }

    /**
     * Sum of the energy from successful punishments since the last successful update, which sets
     * it back to zero.
     */
    private var gotEnergy: Int = 0
    private var hasData = false
    private var hasNext = false
    /**
     * Users with a punish request still running; completeIds holds users punished or already
     * punished, and update clears it.
     */
    private val progressIds = HashSet<Long>()
    private val completeIds = HashSet<Long>()
    /**
     * Paging cursor holding the id of the last user received, passed to loadDeceiversUsersAsync
     * for the next page. A value of -1 asks for the first page, as update does.
     */
    private var nextId = -1L

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.setGotEnergy(gotEnergy)
    }

    /**
     * This runs on every attach, so until a page with users arrives, each new view retries the
     * first load without reporting network errors.
     */
    override fun attachView(view: MvpDeceiversView?) {
        super.attachView(view)

        if (!hasData) {
            update(notifyAboutErrors = false)
        }
    }

    fun punish(user: Deceiver) {
        val userId = user.id
        // For example, user 42 gives the key "punish_42". Requests for different users run side by
        // side, while a second punish for the same user is skipped until the first one ends.
        val key = "${PUNISH_FLAG_KEY}_$userId"

        if (!getFlag(key)) {
            enableFlag(key)

            run {
                progressIds += userId
                viewState.setProgressIds(copy(progressIds))

                attachSubscription(key, true,
                        RxClient.punishDeceiverAsync(userId)
                                .subscribe(
                                        { result ->
                                            disableFlag(key)

                                            // OK and ALREADY_PUNISHED both mark the user complete,
                                            // but only OK adds energy; two OK results worth 10 and
                                            // 5 give a total of 15.
                                            when (result) {
                                                PunishDeceiverResult.OK -> {
                                                    completeIds += userId
                                                    viewState.setCompleteIds(copy(completeIds))

                                                    gotEnergy += result.pack.gotEnergy.toInt()
                                                    viewState.setGotEnergy(gotEnergy)
                                                }

                                                PunishDeceiverResult.ALREADY_PUNISHED -> {
                                                    completeIds += userId
                                                    viewState.setCompleteIds(copy(completeIds))
                                                }

                                                else -> {
                                                    // Any other result leaves completeIds unchanged but
                                                    // still sends it, together with the "other" error
                                                    // code.
                                                    viewState.setCompleteIds(copy(completeIds))
                                                    viewState.setPunishDeceiverError(2)
                                                }
                                            }

                                            // Progress is cleared only after completeIds is sent,
                                            // so the user moves straight from one set to the other
                                            // without a moment in neither.
                                            progressIds -= userId
                                            viewState.setProgressIds(copy(progressIds))
                                        },
                                        { error ->
                                            disableFlag(key)

                                            // On failure the user only leaves the progress set and
                                            // is not marked complete, so punishing again retries
                                            // the request.
                                            progressIds -= userId
                                            viewState.setProgressIds(copy(progressIds))

                                            when (error) {
                                                is IOException -> {
                                                    viewState.setCompleteIds(copy(completeIds))
                                                    viewState.setPunishDeceiverError(0)
                                                }

                                                is BackendException -> {
                                                    viewState.setCompleteIds(copy(completeIds))
                                                    viewState.setPunishDeceiverError(1)
                                                }

                                                else -> {
                                                    viewState.setCompleteIds(copy(completeIds))
                                                    viewState.setPunishDeceiverError(2)
                                                }
                                            }
                                        }
                                )
                )
            }

        }
    }

    /**
     * Public entry point, which reports every kind of error.
     */
    fun update() {
        update(true)
    }

    private fun update(notifyAboutErrors: Boolean) {
        // A running update takes priority, and a second call is dropped.
        if (getFlag(UPDATE_FLAG_KEY)) return

        // A running loadMore is cancelled and its status closed, because its page would follow a
        // cursor that this update replaces.
        if (getFlag(LOAD_FLAG_KEY)) {
            unsubscribe(LOAD_FLAG_KEY)
            disableFlag(LOAD_FLAG_KEY)
            viewState.setLoadMoreStatus(1)
        }

        enableFlag(UPDATE_FLAG_KEY)
        viewState.setUpdateStatus(0)

        attachSubscription(UPDATE_FLAG_KEY, true,
                RxClient.loadDeceiversUsersAsync(-1L)
                        .subscribe({ pack ->
                            disableFlag(UPDATE_FLAG_KEY)
                            viewState.setUpdateStatus(1)

                            val deceivers = pack.deceivers

                            if (deceivers.isEmpty()) {
                                hasData = false
                                hasNext = false
                                nextId = -1L
                            } else {
                                hasData = true
                                hasNext = pack.isHasNext
                                // The cursor moves to the last id on the page for the next
                                // loadMore.
                                nextId = deceivers.last().id
                            }

                            // A fresh first page resets the energy total and the completed marks
                            // to match the new list.
                            gotEnergy = 0

                            completeIds.clear()
                            viewState.setCompleteIds(copy(completeIds))

                            viewState.setHasMore(hasNext)
                            viewState.setUsers(deceivers)
                            viewState.setGotEnergy(gotEnergy)
                        }, { error ->
                            disableFlag(UPDATE_FLAG_KEY)
                            viewState.setUpdateStatus(1)

                            // On failure a list already shown is kept; with no data, the view gets
                            // an empty list instead.
                            if (!hasData) viewState.setUsers(ArrayList())

                            when (error) {
                                is IOException -> if (notifyAboutErrors) viewState.setUpdateError(0)
                                is BackendException -> viewState.setUpdateError(1)
                                else -> viewState.setUpdateError(2)
                            }
                        })
        )
    }

    fun loadMore() {
        // Paging needs a cursor from an earlier page and waits for any running load or update.
        if (!hasNext) return

        if (getFlag(LOAD_FLAG_KEY)) return
        if (getFlag(UPDATE_FLAG_KEY)) return

        enableFlag(LOAD_FLAG_KEY)
        viewState.setLoadMoreStatus(0)

        attachSubscription(LOAD_FLAG_KEY, true,
                RxClient.loadDeceiversUsersAsync(nextId)
                        .subscribe({ pack ->
                            disableFlag(LOAD_FLAG_KEY)
                            viewState.setLoadMoreStatus(1)

                            val deceivers = pack.deceivers

                            if (deceivers.isEmpty()) {
                                // An empty page keeps hasData true if a cursor existed, since
                                // earlier pages were loaded; for example, nextId 42 gives true and
                                // -1 gives false.
                                hasData = nextId != -1L
                                hasNext = false
                                nextId = -1L
                            } else {
                                hasData = true
                                hasNext = pack.isHasNext
                                nextId = deceivers.last().id
                            }

                            // removes every loaded user that was marked as complete
                            if (completeIds.removeAll(deceivers.map { it.id })) {
                                // The view is told only when the set actually changed, because
                                // removeAll returns true only then.
                                viewState.setCompleteIds(copy(completeIds))
                            }

                            viewState.setHasMore(hasNext)
                            // New users are appended to the list, not swapped in for it.
                            viewState.addUsers(deceivers)
                        }, { error ->
                            disableFlag(LOAD_FLAG_KEY)
                            viewState.setLoadMoreStatus(1)

                            // Unlike the update request, all three kinds of error are reported
                            // here.
                            when (error) {
                                is IOException -> viewState.setLoadMoreError(0)
                                is BackendException -> viewState.setLoadMoreError(1)
                                else -> viewState.setLoadMoreError(2)
                            }
                        })
        )
    }
}
