/*
 * Declares what a presenter can tell the referral screen: whole-list and partial replacements,
 * paged appends, inviter stats, and progress, error and outcome signals for refresh, reward claim
 * and load. Each method's strategy annotation decides what a view that attaches later gets back.
 * State setters keep only their latest call, one-off errors and results are not kept, and appended
 * pages pile up.
 */
package normeto.plus.activities.crystals.fragments.referrals

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.prinevo.neutrinosdk.server.workers.referral.data.InviterStats
import com.prinevo.neutrinosdk.server.workers.referral.data.Referral
import com.prinevo.neutrinosdk.server.workers.referral.data.Reward

interface MvpReferralsMainView : MvpView{
    /**
     * Under AddToEndSingleStrategy only the latest call of this method is kept, so a view that
     * attaches later sees the last pair of lists, not every earlier one.
     */
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setItems(rewards:List<Reward>,referrals:List<Referral>)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setReferrals(referrals:List<Referral>)
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setRewards(rewards:List<Reward>)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setInviterStats(stats:InviterStats)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setUpdateState(state:UpdateState)
    enum class UpdateState{
        START,
        STOP
    }


    /**
     * SkipStrategy keeps nothing: an error reaches only views attached at the moment of the call
     * and is never replayed, so a recreated view will not show it again.
     */
    @StateStrategyType(value = SkipStrategy::class)
    fun setUpdateError(error:UpdateError)
    enum class UpdateError{
        BACKEND_ERROR,
        CONNECTION_ERROR,
        SMT_WENT_WRONG
    }


    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setGetRewardState(state: GetRewardState)
    enum class GetRewardState{
        START,
        STOP
    }

    @StateStrategyType(value = SkipStrategy::class)
    fun setGetRewardError(error: GetRewardError)
    enum class GetRewardError{
        BACKEND_ERROR,
        CONNECTION_ERROR,
        SMT_WENT_WRONG
    }

    /**
     * Skipped like the errors, so the reward amounts go once, only to views attached when the call
     * is made.
     */
    @StateStrategyType(value = SkipStrategy::class)
    fun onRewardReceived(crystals:Int,energy:Int)


    @StateStrategyType(value = SkipStrategy::class)
    fun setGetRewardResult(result: GetRewardResult)
    enum class GetRewardResult{
        OK,
        ALREADY_CONSUMED,
        TO_EARLY
    }

    /**
     * Also skipped: a single-item change made while no view is attached is not kept for later
     * views.
     */
    @StateStrategyType(value = SkipStrategy::class)
    fun updateReferral(referral: Referral)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setDataState(state: DataState)
    enum class DataState{HAS_DATA,HAS_NOT_DATA}



    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setLoadState(state: LoadState)
    enum class LoadState{
        START,
        STOP
    }


    @StateStrategyType(value = SkipStrategy::class)
    fun setLoadError(error: LoadError)
    enum class LoadError{
        BACKEND_ERROR,
        CONNECTION_ERROR,
        SMT_WENT_WRONG
    }

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setHasNext(hasMore:Boolean)

    /**
     * A view that attaches later receives every appended list, in call order.
     */
    @StateStrategyType(value = AddToEndStrategy::class)
    fun addReferrals(referrals:List<Referral>)
}
