/*
 * Drives the referrals screen: on attach it rebuilds cached referral state and shows it, `update`
 * reloads the first page from the server, `loadMore` pages onward, and `consumeReward` claims an
 * inviter reward for one referral. `hasNext` and `lastRelationId` form the paging cursor, which
 * the cache restore, `update` and `loadMore` all write. `update` and `loadMore` share one
 * in-progress flag, so a first-page reload and a next-page fetch never run at the same time.
 * Reward claims use a separate flag and can overlap with loading.
 */
package normeto.plus.activities.crystals.fragments.referrals

import com.arellomobile.mvp.InjectViewState
import com.prinevo.neutrinosdk.server.exceptions.BackendException
import com.prinevo.neutrinosdk.server.workers.referral.consumeReward.ConsumeInviterRewardResult
import com.prinevo.neutrinosdk.server.workers.referral.data.InviterData
import com.prinevo.neutrinosdk.server.workers.referral.data.Referral

import java.io.IOException

import normeto.plus.RxClient
import normeto.plus.mvp.RxMvpPresenter
import normeto.plus.storage.MemoryCache

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import utils.beans.Bean5

@InjectViewState
class MvpReferralsMainPresenter : RxMvpPresenter<MvpReferralsMainView>() {

    companion object {
        const val TAG = "MvpReferralsMainPresenter"

        /**
         * Shared by `update` and `loadMore`: whichever sets it first blocks the other until its
         * request ends with success or error.
         */
        private const val LOAD_REFERRALS_TASK_IN_PROGRESS_FLAG = "setInviterData"
        /**
         * Guards `consumeReward` so a second tap does nothing while a claim is pending.
         */
        private const val GET_REWARD_IN_PROGRESS_FLAG = "get_reward"
    }


    /**
     * Whether `loadMore` may fetch again. It is set from the cache, from the server's page flag,
     * or to false when the first page comes back empty.
     */
    private var hasNext = true
    /**
     * Paging cursor, the `relationId` of the last shown referral. -1 means no page is known, so
     * `loadMore` calls `update` instead. After an empty next page it becomes `Long.MAX_VALUE`.
     */
    private var lastRelationId = -1L

    override fun attachView(view: MvpReferralsMainView?) {
        super.attachView(view)

        // Restore the cached referrals state off the main thread
        val observable = Observable.defer {
            // Cached packs are flattened in their cached order into one list, which the view
            // receives whole.
            val items = mutableListOf<Referral>()
            val packs = MemoryCache.referralsPacks
            for (pack in packs)
                items += pack.referrals

            val rewards = MemoryCache.rewards
            val hasNext = MemoryCache.hasNextReferralsPage
            val lastRelationId = MemoryCache.referralsLastRelationId
            val stats = MemoryCache.inviterStats
            // `obj1` to `obj5` hold, in order, items, rewards, hasNext, lastRelationId and stats,
            // as they are read back below.
            Observable.just(Bean5(items, rewards, hasNext, lastRelationId, stats))
        }.toSingle()


        // The cache is read on a computation thread, and the result is applied on the main thread,
        // where `viewState` is touched.
        val subscription = observable.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    val items = data.obj1
                    val rewards = data.obj2
                    val hasNext = data.obj3
                    val lastRelationId = data.obj4
                    val stats = data.obj5
                    // Missing stats and a zero `totalReferrals` lead to the same result: the empty
                    // state is shown and paging is turned off. The cursor fields keep whatever
                    // values they already had.
                    if (stats != null) {
                        if (stats.totalReferrals != 0) {
                            // The cached cursor is restored, so a following `loadMore` continues
                            // from where the cached pages ended.
                            this.hasNext = hasNext
                            this.lastRelationId = lastRelationId
                            viewState.setInviterStats(stats)
                            viewState.setItems(rewards, items)
                            viewState.setDataState(MvpReferralsMainView.DataState.HAS_DATA)
                            viewState.setHasNext(this.hasNext)

                            // Stats report active referrals but the cache holds no items, so the
                            // first page is fetched. For example, `totalActiveReferrals` = 3 with
                            // an empty list triggers `update`.
                            if (stats.totalActiveReferrals != 0 && items.isEmpty())
                                update()
                        } else {
                            viewState.setDataState(MvpReferralsMainView.DataState.HAS_NOT_DATA)
                            viewState.setHasNext(false)
                        }
                    } else {
                        viewState.setDataState(MvpReferralsMainView.DataState.HAS_NOT_DATA)
                        viewState.setHasNext(false)
                    }
                })

        attachSubscription(subscription)
    }

    /**
     * Only picks HAS_DATA or HAS_NOT_DATA from `totalReferrals`. Items and paging are handled by
     * the caller.
     */
    private fun changeDataState(data: InviterData) {
        val stats = data.inviterStats
        if (stats.totalReferrals == 0) {
            viewState.setDataState(MvpReferralsMainView.DataState.HAS_NOT_DATA)
        } else {
            viewState.setDataState(MvpReferralsMainView.DataState.HAS_DATA)
        }
    }

    /**
     * Sends a claim only when the referral has a next reward and that reward can be consumed. In
     * both other cases it calls `update`, so the list can be refreshed from the server.
     */
    fun consumeReward(referral: Referral) {
        if (getFlag(GET_REWARD_IN_PROGRESS_FLAG)) return

        referral.nextInviterReward.apply {
            if (isHasNextReward) {
                rewardForReferral.apply {
                    if (isCanBeConsumed) {
                        val reward = rewardForReferral.reward
                        // Reward amounts and the id are read from the local referral before the
                        // request. The view is shown these amounts on success, not values from the
                        // response.
                        val energy = reward.energyRewardForInviter.toInt()
                        val crystals = reward.crystalsRewardForInviter
                        val rewardId = reward.id

                        // Set before subscribing and cleared in both the success and error
                        // callbacks, so every finished request frees the guard.
                        enableFlag(GET_REWARD_IN_PROGRESS_FLAG)
                        viewState.setGetRewardState(MvpReferralsMainView.GetRewardState.START)

                        val subscription = RxClient.consumeRewardForReferral(referral.id, rewardId)
                                .subscribe({ result ->
                                    disableFlag(GET_REWARD_IN_PROGRESS_FLAG)
                                    viewState.setGetRewardState(MvpReferralsMainView.GetRewardState.STOP)
                                    when (result!!) {
                                        ConsumeInviterRewardResult.OK -> {
                                            viewState.setGetRewardResult(MvpReferralsMainView.GetRewardResult.OK)
                                            viewState.onRewardReceived(crystals, energy)
                                            // Replaces the shown referral with the server's copy,
                                            // so its next reward state matches the backend.
                                            viewState.updateReferral(result.pack.referral)

                                            val referral = result.pack.referral
                                            // When this referral has no further reward, the stats
                                            // are pushed again from `MemoryCache`. This happens
                                            // only if the cache holds stats.
                                            if (!referral.nextInviterReward.isHasNextReward) {
                                                val inviterStats = MemoryCache.inviterStats
                                                if (inviterStats != null) {
                                                    viewState.setInviterStats(inviterStats)
                                                }
                                            }
                                        }
                                        ConsumeInviterRewardResult.ALREADY_CONSUMED -> viewState.setGetRewardResult(MvpReferralsMainView.GetRewardResult.ALREADY_CONSUMED)
                                        ConsumeInviterRewardResult.TO_EARLY -> viewState.setGetRewardResult(MvpReferralsMainView.GetRewardResult.TO_EARLY)
                                        else -> {
                                            val msg = "Необрабатываемы результат погашения награды за реферала: $result"
                                            viewState.setGetRewardError(MvpReferralsMainView.GetRewardError.SMT_WENT_WRONG)
                                        }
                                    }
                                }, { error ->
                                    error.printStackTrace()
                                    disableFlag(GET_REWARD_IN_PROGRESS_FLAG)
                                    viewState.setGetRewardState(MvpReferralsMainView.GetRewardState.STOP)
                                    // Backend errors, I/O errors and everything else map to three
                                    // distinct view errors. The same mapping is used by `update`
                                    // and `loadMore`.
                                    when (error) {
                                        is BackendException -> viewState.setGetRewardError(MvpReferralsMainView.GetRewardError.BACKEND_ERROR)
                                        is IOException -> viewState.setGetRewardError(MvpReferralsMainView.GetRewardError.CONNECTION_ERROR)
                                        else -> viewState.setGetRewardError(MvpReferralsMainView.GetRewardError.SMT_WENT_WRONG)
                                    }
                                })

                        attachSubscription(subscription)
                    } else {
                        update()
                    }
                }
            } else {
                update()
            }
        }
    }

    /**
     * Loads the first page with cursor -1. The result replaces the shown list, unlike `loadMore`,
     * which appends to it.
     */
    fun update() {
        if (getFlag(LOAD_REFERRALS_TASK_IN_PROGRESS_FLAG)) return

        enableFlag(LOAD_REFERRALS_TASK_IN_PROGRESS_FLAG)
        viewState.setUpdateState(MvpReferralsMainView.UpdateState.START)

        val subscription = RxClient
                .loadInviterDataAsync(-1L)
                .subscribe({ data ->
                    disableFlag(LOAD_REFERRALS_TASK_IN_PROGRESS_FLAG)
                    // The data state is derived from `totalReferrals`, not from whether this page
                    // has referrals. A page can therefore be empty while the state stays HAS_DATA.
                    changeDataState(data)
                    viewState.setUpdateState(MvpReferralsMainView.UpdateState.STOP)
                    data.referralsPack.apply {
                        val referrals = referrals
                        if (referrals.isNotEmpty()) {
                            hasNext = isHasNext
                            // The cursor moves to the last referral of the page. A page ending at
                            // `relationId` 57 makes the next `loadMore` call `getReferrals(57)`.
                            lastRelationId = referrals.last().relationId

                            viewState.setItems(data.rewards, data.referralsPack.referrals)
                            viewState.setInviterStats(data.inviterStats)
                            viewState.setHasNext(hasNext)
                        } else {
                            // An empty first page resets the cursor, clears the shown list and
                            // disables paging.
                            hasNext = false
                            lastRelationId = -1L
                            viewState.setItems(data.rewards, referrals)
                            viewState.setHasNext(hasNext)
                        }
                    }
                }, { error ->
                    error.printStackTrace()
                    disableFlag(LOAD_REFERRALS_TASK_IN_PROGRESS_FLAG)
                    viewState.setUpdateState(MvpReferralsMainView.UpdateState.STOP)
                    when (error) {
                        is BackendException -> viewState.setUpdateError(MvpReferralsMainView.UpdateError.BACKEND_ERROR)
                        is IOException -> viewState.setUpdateError(MvpReferralsMainView.UpdateError.CONNECTION_ERROR)
                        else -> viewState.setUpdateError(MvpReferralsMainView.UpdateError.SMT_WENT_WRONG)
                    }
                })

        attachSubscription(subscription)
    }

    fun loadMore() {
        // Does nothing once paging is off. This check comes before the in-progress check, so a
        // disabled list never touches the flag.
        if (!hasNext) return
        // No cursor yet, so the first page is loaded instead. `update` applies its own in-progress
        // guard.
        if (lastRelationId == -1L) {
            update()
            return
        }

        if (getFlag(LOAD_REFERRALS_TASK_IN_PROGRESS_FLAG)) return

        enableFlag(LOAD_REFERRALS_TASK_IN_PROGRESS_FLAG)
        viewState.setLoadState(MvpReferralsMainView.LoadState.START)

        val subscription = RxClient
                .getReferrals(lastRelationId)
                .subscribe({ result ->
                    disableFlag(LOAD_REFERRALS_TASK_IN_PROGRESS_FLAG)
                    viewState.setLoadState(MvpReferralsMainView.LoadState.STOP)
                    // The view gets the server's page flag even when this page is empty.
                    viewState.setHasNext(result.isHasNext)
                    result.referrals.apply {
                        if (isNotEmpty()) {
                            viewState.addReferrals(this)
                            // Advances the cursor so the next call continues after the last
                            // appended referral.
                            lastRelationId = last().relationId
                        } else {
                            // Nothing more to page through
                            lastRelationId = Long.MAX_VALUE
                        }
                    }
                    // Paging follows the server's flag. An empty page with `isHasNext` true leaves
                    // paging on, with the cursor at `Long.MAX_VALUE`.
                    hasNext = result.isHasNext
                }, { error ->
                    error.printStackTrace()
                    disableFlag(LOAD_REFERRALS_TASK_IN_PROGRESS_FLAG)
                    viewState.setLoadState(MvpReferralsMainView.LoadState.STOP)

                    // The flag and the load indicator are already reset above, so after a failure
                    // the user can call `loadMore` again with the same cursor.
                    when (error) {
                        is BackendException -> viewState.setLoadError(MvpReferralsMainView.LoadError.BACKEND_ERROR)
                        is IOException -> viewState.setLoadError(MvpReferralsMainView.LoadError.CONNECTION_ERROR)
                        else -> viewState.setLoadError(MvpReferralsMainView.LoadError.SMT_WENT_WRONG)
                    }
                })

        attachSubscription(subscription)
    }

}
