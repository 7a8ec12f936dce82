/*
 * Reports only IO_EXCEPTION user-points results to the global client's backend error handler.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.points.GetUserPointsDataResult

import rx.functions.Action1

object UserPointsIoErrorHandler : Action1<GetUserPointsDataResult> {
    override fun call(result: GetUserPointsDataResult) {
        when (result) {
            // Code 1300 and the result's throwable go to onBackendError; other results are
            // ignored.
            GetUserPointsDataResult.IO_EXCEPTION -> RxClient.global.onBackendError(1300, result.throwable)
            else -> {}
        }
    }
}
