/*
 * Defers Client.updateUserStats until subscription through Observable.defer, so the request runs
 * on the scheduler chosen with subscribeOn.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.updateUserStats.UpdateUserStatsResult

import normeto.plus.backendWrapper.Client

import rx.Observable
import rx.functions.Func0

class UpdateUserStatsCall<R> : Func0<Observable<UpdateUserStatsResult>> {
    override fun call(): Observable<UpdateUserStatsResult>? {
        return Observable.just<UpdateUserStatsResult>(Client.updateUserStats())
    }
}
