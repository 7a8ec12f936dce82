/*
 * Clears the LOAD_DAILY_BONUS_STATE flag for every check result, whatever its value; the Throwable
 * variant clears it too.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.bonus.check.CheckDailyBonusResult

import rx.functions.Action1

object DailyBonusStateFlagReset : Action1<CheckDailyBonusResult> {
    override fun call(result: CheckDailyBonusResult) {
        RxClient.global.disableFlag("LOAD_DAILY_BONUS_STATE")
    }
}
