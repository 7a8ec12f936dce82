/*
 * Declares what the energy changes screen receives from its presenter: load start and stop, an
 * error code and the transaction list, each with a Moxy state strategy.
 */
package normeto.plus.activities.energy.fragment.energyChanges

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.prinevo.neutrinosdk.server.workers.energy.data.AggregatedEnergyTransaction

interface MvpEnergyChangesView : MvpView {
    enum class UpdateTransactionsStatus {
        START,
        STOP

    }

    enum class UpdateTransactionsError {
        BACKEND_EXCEPTION,
        IO_EXCEPTION,
        SMT_WENT_WRONG
    }

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setUpdateTransactionsStatus(status: UpdateTransactionsStatus)

    /**
     * Errors are skipped by the view state, so a recreated view does not show an old error again.
     */
    @StateStrategyType(SkipStrategy::class)
    fun setUpdateTransactionsError(error: UpdateTransactionsError)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setItems(items: List<AggregatedEnergyTransaction>)
}
