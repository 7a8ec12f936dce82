/*
 * Sorts the stats transactions in place, newest date first; lists with zero or one entry are left
 * untouched.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.energy.data.EnergyStats
import rx.functions.Action1

internal object EnergyStatsHandler : Action1<EnergyStats> {
	override fun call(stats: EnergyStats) {
		if (stats.transactions.size > 1)
			stats.transactions.sortByDescending { t -> t.date.time }
	}
}
