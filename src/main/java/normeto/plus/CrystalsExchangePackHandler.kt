/*
 * Consumes a paired exchange-pack and energy-stats result: it sorts the stats transactions newest
 * first in place, then hands the pack and the stats to DataUpdater.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.points.energy.getStats.GetEnergyStatsResult
import com.prinevo.neutrinosdk.server.workers.energy.getExchangePack.GetExchangePackResult
import rx.functions.Action1

internal object CrystalsExchangePackHandler
	: Action1<Pair<GetExchangePackResult, GetEnergyStatsResult>> {
	override fun call(pair: Pair<GetExchangePackResult, GetEnergyStatsResult>) {
		val (_, result) = pair
		// The sort runs before fromEnergyStats, so the updater gets the sorted list; lists of zero
		// or one entry are skipped.
		if (result.stats.transactions.size > 1)
			result.stats.transactions.sortByDescending { t -> t.date.time }
		DataUpdater.fromEnergyToCrystalsExchangePack()(pair.first.pack)
		DataUpdater.fromEnergyStats()(pair.second.stats)
	}
}
