/*
 * Unwraps a paired exchange-pack and energy-stats result into the pack and stats payloads, keeping
 * their order, so later steps work on data objects instead of result wrappers.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.points.energy.getStats.GetEnergyStatsResult
import com.prinevo.neutrinosdk.server.workers.energy.data.EnergyStats
import com.prinevo.neutrinosdk.server.workers.energy.data.EnergyToCrystalsExchangePack
import com.prinevo.neutrinosdk.server.workers.energy.getExchangePack.GetExchangePackResult
import rx.functions.Func1

internal object CrystalsExchangePackSplitFunc
	: Func1<Pair<GetExchangePackResult, GetEnergyStatsResult>,
		Pair<EnergyToCrystalsExchangePack, EnergyStats>> {
	// Unlike CrystalsExchangePackHandler, this does not sort, so transactions keep their received
	// order.
	override fun call(pair: Pair<GetExchangePackResult, GetEnergyStatsResult>) =
		pair.first.pack to pair.second.stats
}
