/*
 * Reports only BACKEND_EXCEPTION daily-bonus check results to the global client's backend error
 * handler.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.bonus.check.CheckDailyBonusResult

import rx.functions.Action1

object DailyBonusStateBackendErrorHandler : Action1<CheckDailyBonusResult> {
    override fun call(result: CheckDailyBonusResult) {
        when (result) {
            // Code 1400 and the result's throwable go to onBackendError; other results do nothing.
            CheckDailyBonusResult.BACKEND_EXCEPTION -> RxClient.global.onBackendError(1400, result.throwable)
            else -> {}
        }
    }
}
