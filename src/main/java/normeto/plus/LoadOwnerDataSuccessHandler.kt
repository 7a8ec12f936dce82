/*
 * Reacts to a successful owner-data load by starting a separate user-stats refresh, whose result
 * is dropped and whose errors are only printed.
 */
package normeto.plus

import com.prinevo.neutrinosdk.clients.result.UpdateOwnerDataResult
import com.prinevo.neutrinosdk.server.workers.common.updateUserStats.UpdateUserStatsResult

import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers

internal object LoadOwnerDataSuccessHandler : Action1<UpdateOwnerDataResult> {
    override fun call(updateOwnerDataResult: UpdateOwnerDataResult) {
        // defer postpones Client.updateUserStats until subscription, so subscribeOn(io) moves that
        // call off the caller's thread, and the callbacks run on the computation scheduler.
        Observable.defer<UpdateUserStatsResult>(UpdateUserStatsCall<Any>())
                .toSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(UpdateUserStatsResultIgnorer, UpdateUserStatsErrorHandler)
    }
}
