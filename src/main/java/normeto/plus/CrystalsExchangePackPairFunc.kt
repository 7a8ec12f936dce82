/*
 * Joins an exchange-pack result and an energy-stats result into one Pair, pack first, which is the
 * shape CrystalsExchangePackHandler and CrystalsExchangePackSplitFunc accept.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.points.energy.getStats.GetEnergyStatsResult
import com.prinevo.neutrinosdk.server.workers.energy.getExchangePack.GetExchangePackResult
import rx.functions.Func2

internal object CrystalsExchangePackPairFunc : Func2<GetExchangePackResult, GetEnergyStatsResult, Pair<GetExchangePackResult, GetEnergyStatsResult>> {
	override fun call(t1: GetExchangePackResult, t2: GetEnergyStatsResult) = t1 to t2
}
