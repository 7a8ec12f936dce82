/*
 * Reports only IO_EXCEPTION access-level results to the global client's backend error handler.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.accessLevelProperties.user.GetUserAccessLevelResult

import rx.functions.Action1

object AccessLevelIoErrorHandler : Action1<GetUserAccessLevelResult> {
    override fun call(result: GetUserAccessLevelResult) {
        when (result) {
            // Code 1100 and the result's throwable go to onBackendError; every other result is
            // dropped.
            GetUserAccessLevelResult.IO_EXCEPTION -> RxClient.global.onBackendError(1100, result.throwable)
            else -> {}
        }
    }
}
