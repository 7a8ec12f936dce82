/*
 * Calls Client.updateUserStats only when Observable.defer invokes call; used for the stats refresh
 * that follows loading the owner's own data.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.updateUserStats.UpdateUserStatsResult

import normeto.plus.backendWrapper.Client

import rx.Observable
import rx.functions.Func0

class UserDataUpdateStatsCall<R> : Func0<Observable<UpdateUserStatsResult>> {
    override fun call(): Observable<UpdateUserStatsResult>? {
        return Observable.just<UpdateUserStatsResult>(Client.updateUserStats())
    }
}
