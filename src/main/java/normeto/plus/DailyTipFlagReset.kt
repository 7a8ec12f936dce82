/*
 * Clears the LOAD_DAILY_TIP flag for every daily-tip result, whatever its value; the Throwable
 * variant does likewise.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.getDailyTip.GetDailyTipResult

import rx.functions.Action1

object DailyTipFlagReset : Action1<GetDailyTipResult> {
    override fun call(result: GetDailyTipResult) {
        RxClient.global.disableFlag("LOAD_DAILY_TIP")
    }
}
