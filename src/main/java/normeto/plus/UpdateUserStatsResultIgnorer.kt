/*
 * Success callback that discards the stats result, for refreshes that only need the request sent.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.updateUserStats.UpdateUserStatsResult

import rx.functions.Action1

internal object UpdateUserStatsResultIgnorer : Action1<UpdateUserStatsResult> {
    override fun call(updateUserStatsResult: UpdateUserStatsResult) {}
}
