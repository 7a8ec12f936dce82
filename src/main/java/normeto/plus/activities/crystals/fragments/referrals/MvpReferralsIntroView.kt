/*
 * Declares what the referrals intro screen can be told: the loading status and whether any users
 * were invited. AddToEndSingleStrategy keeps only the latest call of each method for replay to
 * views that attach later.
 */
package normeto.plus.activities.crystals.fragments.referrals

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface MvpReferralsIntroView : MvpView {

    enum class UpdateStatus {
        START,
        STOP,
    }

    enum class DataState {
        HAS_INVITED_USERS,
        HAS_NOT_INVITED_USERS,
    }

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setUpdateStatus(status: UpdateStatus)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setDataState(state: DataState)

}
