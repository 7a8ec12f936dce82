/*
 * Loads energy statistics and pushes their transaction list to the view through Moxy's view state.
 * On first attach it reuses MemoryCache.energyStatsObj when that is set; otherwise it calls
 * update. update reports START, subscribes to RxClient.loadEnergyStatsAsync, and then reports STOP
 * with either the items or a mapped error code. A flag under UPDATE_KEY stops a second update from
 * starting while one is running, and onUnsubscribed clears that flag.
 */
package normeto.plus.activities.energy.fragment.energyChanges

import com.arellomobile.mvp.InjectViewState
import com.prinevo.neutrinosdk.server.exceptions.BackendException
import java.io.IOException
import normeto.plus.RxClient
import normeto.plus.mvp.RxMvpPresenter
import normeto.plus.storage.MemoryCache
import rx.Subscription

@InjectViewState
class MvpEnergyChangesPresenter : RxMvpPresenter<MvpEnergyChangesView>() {
    companion object {
        const val TAG = "MvpEnergyChangesPresenter"
        private const val UPDATE_KEY = "update"
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        MemoryCache.energyStatsObj.let { stats ->
            if (stats == null) {
                update()
            } else {
                // Cached stats with an empty transaction list push nothing to the view and start
                // no reload.
                if (!stats.transactions.isEmpty()) {
                    viewState.setItems(stats.transactions)
                }
            }
        }
    }

    fun update() {
        // Returns early while the flag is set, so repeated calls during a load start no second
        // request.
        if (getFlag(UPDATE_KEY)) return
        enableFlag(UPDATE_KEY)
        // Drops any subscription still held under the same key before the new one is attached
        // below.
        unsubscribe(UPDATE_KEY)
        viewState.setUpdateTransactionsStatus(MvpEnergyChangesView.UpdateTransactionsStatus.START)
        RxClient.loadEnergyStatsAsync().let { observable ->
            val subscription: Subscription = observable.subscribe({ stats ->
                viewState.setUpdateTransactionsStatus(MvpEnergyChangesView.UpdateTransactionsStatus.STOP)
                disableFlag(UPDATE_KEY)
                viewState.setItems(stats.transactions)
            }, { err ->
                disableFlag(UPDATE_KEY)
                viewState.setUpdateTransactionsStatus(MvpEnergyChangesView.UpdateTransactionsStatus.STOP)
                // Errors map to three codes: IOException to IO_EXCEPTION, BackendException to
                // BACKEND_EXCEPTION, and anything else to SMT_WENT_WRONG.
                if (err is IOException) {
                    viewState.setUpdateTransactionsError(MvpEnergyChangesView.UpdateTransactionsError.IO_EXCEPTION)
                } else if (err is BackendException) {
                    viewState.setUpdateTransactionsError(MvpEnergyChangesView.UpdateTransactionsError.BACKEND_EXCEPTION)
                } else {
                    viewState.setUpdateTransactionsError(MvpEnergyChangesView.UpdateTransactionsError.SMT_WENT_WRONG)
                }
            })
            attachSubscription(UPDATE_KEY, subscription)
        }
    }

    /**
     * A subscription cancelled before it finishes runs neither callback, so the flag is cleared
     * here to let a later update start.
     */
    override fun onUnsubscribed(key: String) {
        super.onUnsubscribed(key)
        if (key == UPDATE_KEY) {
            disableFlag(UPDATE_KEY)
        }
    }
}
