/*
 * Reports only BACKEND_EXCEPTION daily-tip results to the global client's backend error handler.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.getDailyTip.GetDailyTipResult

import rx.functions.Action1

object DailyTipBackendErrorHandler : Action1<GetDailyTipResult> {
    override fun call(result: GetDailyTipResult) {
        when (result) {
            // Code 1200 and the result's throwable go to onBackendError; other results are
            // ignored.
            GetDailyTipResult.BACKEND_EXCEPTION -> RxClient.global.onBackendError(1200, result.throwable)
            else -> {}
        }
    }
}
