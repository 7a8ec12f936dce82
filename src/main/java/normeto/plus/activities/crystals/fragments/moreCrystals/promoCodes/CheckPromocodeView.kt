package normeto.plus.activities.crystals.fragments.moreCrystals.promoCodes

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * The promo code dialog: using, then the benefits or why the code was refused.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface CheckPromocodeView : MvpView {

    enum class Error {
        NO_SUCH_PROMO_CODE,
        IS_NOT_ACTIVE,
        ALREADY_USED,
        NO_FREE_SLOTS,
        IO_EXCEPTION,
        BACKEND_EXCEPTION,
        SMT_WENT_WRONG,
    }

    fun onStartUsingPromocode()

    /** [benefits]: the crystals the code gave. */
    fun onSuccess(benefits: Int)

    fun onFailure(error: Error)
}
