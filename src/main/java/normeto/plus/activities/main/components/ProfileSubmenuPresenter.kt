/*
 * Requests the daily bonus through RxClient and turns the result into view calls. A granted bonus
 * reports the crystals gained and the new state. An already-claimed day updates the state and
 * shows an error. Other results and stream errors map to an error type. isGettingWork blocks a
 * second request while one is in flight and is cleared in both callbacks. The subscription is
 * stored under a fixed key so the base presenter can manage it.
 */
package normeto.plus.activities.main.components

import com.arellomobile.mvp.InjectViewState
import com.prinevo.neutrinosdk.server.workers.common.bonus.get.GetDailyBonusResult

import normeto.plus.RxClient
import normeto.plus.mvp.RxMvpPresenter

@InjectViewState
class ProfileSubmenuPresenter : RxMvpPresenter<ProfileSubmenuView>() {
    var isGettingWork: Boolean = false
        private set

    companion object {

        private const val DAILY_BONUS_SUBSCRIPTION = "daily_bonus"
    }

    fun getDailyBonus() {
        if(isGettingWork) return
        // Drops any earlier subscription under the same key before attaching the new one.
        unsubscribe(DAILY_BONUS_SUBSCRIPTION)

        isGettingWork = true
        val sub = RxClient.getDailyBonusAsync().subscribe({ res ->
            isGettingWork = false

            when (res!!) {
                GetDailyBonusResult.GOT -> {
                    val afterGet = res.afterGetDailyBonusPack()
                    val state = afterGet.dailyBonusState
                    val gotCrystals = afterGet.gotBonusLikePoints

                    viewState.onGotDailyBonus(gotCrystals)
                    viewState.updateDailyBonusState(state)
                }

                GetDailyBonusResult.ALREADY_GOT_TODAY -> {
                    viewState.updateDailyBonusState(res.dailyBonusState)
                    viewState.showGetDailyBonusError(ProfileSubmenuView.Error.ALREADY_GOT_TODAY)
                }

                GetDailyBonusResult.BACKEND_EXCEPTION -> viewState.showGetDailyBonusError(ProfileSubmenuView.Error.BACKEND_EXCEPTION)
                GetDailyBonusResult.IO_EXCEPTION -> viewState.showGetDailyBonusError(ProfileSubmenuView.Error.IO_EXCEPTION)

                else -> viewState.showGetDailyBonusError(ProfileSubmenuView.Error.SMT_WENT_WRONG)
            }

        }, { e ->
            isGettingWork = false
            e.printStackTrace()

            viewState.showGetDailyBonusError(ProfileSubmenuView.Error.SMT_WENT_WRONG)
        })

        attachSubscription(DAILY_BONUS_SUBSCRIPTION, sub)
    }
}
