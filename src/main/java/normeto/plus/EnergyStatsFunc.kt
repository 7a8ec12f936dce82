/*
 * Extracts the EnergyStats payload from a stats result, so a stream from EnergyStatsObservable can
 * carry only the stats.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.points.energy.getStats.GetEnergyStatsResult
import com.prinevo.neutrinosdk.server.workers.energy.data.EnergyStats
import rx.functions.Func1

internal object EnergyStatsFunc : Func1<GetEnergyStatsResult, EnergyStats> {
	override fun call(t: GetEnergyStatsResult) = t.stats
}
