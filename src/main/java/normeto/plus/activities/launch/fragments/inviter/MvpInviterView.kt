/*
 * Declares the inviter screen's view contract: the current step, one-off errors, and the crystals
 * and energy granted once an inviter is set. Moxy strategies decide which of these calls are kept
 * for views that attach later.
 */
package normeto.plus.activities.launch.fragments.inviter

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface MvpInviterView : MvpView {

    enum class Step {
        START,
        STOP
    }

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setStep(step: Step)

    enum class Error {
        CAN_NOT_SPECIFY,
        NO_SUCH_USER,
        SMT_WENT_WRONG,
        ALREADY_HAS_INVITER,
        YOU_ARE_AND_OLD_USER
    }

    /**
     * Errors are not kept, so a view that attaches later never sees an old error.
     */
    @StateStrategyType(SkipStrategy::class)
    fun setError(error: Error)

    data class Result(
            val crystals: Int,
            val energy: Int
    )

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onInviterSpecified(result: Result)

    enum class Screen {
        CONTENT,
        PROGRESS
    }
}
