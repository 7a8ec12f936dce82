/*
 * Success callback that discards the stats result that follows a user-data load.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.updateUserStats.UpdateUserStatsResult

import rx.functions.Action1

internal object UserDataStatsResultIgnorer : Action1<UpdateUserStatsResult> {
    override fun call(updateUserStatsResult: UpdateUserStatsResult) {}
}
