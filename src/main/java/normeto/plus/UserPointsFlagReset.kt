/*
 * Clears the LOAD_USER_POINTS flag for every points result, whatever its value; the Throwable
 * variant clears it too.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.points.GetUserPointsDataResult

import rx.functions.Action1

object UserPointsFlagReset : Action1<GetUserPointsDataResult> {
    override fun call(result: GetUserPointsDataResult) {
        RxClient.global.disableFlag("LOAD_USER_POINTS")
    }
}
