package normeto.plus.activities.main.components

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.prinevo.neutrinosdk.server.workers.common.bonus.data.DailyBonusState

interface ProfileSubmenuView : MvpView {
    /**
     * AddToEndSingle keeps only the latest state command, so a reattached view is restored with
     * the most recent bonus state.
     */
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun updateDailyBonusState(state: DailyBonusState)

    /**
     * Skip: errors and bonus notices reach only views attached right now and are never replayed.
     */
    @StateStrategyType(value = SkipStrategy::class)
    fun showGetDailyBonusError(error: Error)

    @StateStrategyType(value = SkipStrategy::class)
    fun onGotDailyBonus(crystals: Int)

    enum class Error {
        /**
         * when unknown error occurred
         */
        SMT_WENT_WRONG,

        /**
         * when IO exception occurred
         */
        IO_EXCEPTION,

        /**
         * when backend exception occurred
         */
        BACKEND_EXCEPTION,

        /**
         * when trying to get daily bonus already got today
         */
        ALREADY_GOT_TODAY
    }
}
