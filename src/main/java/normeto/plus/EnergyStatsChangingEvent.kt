package normeto.plus

import com.prinevo.neutrinosdk.server.workers.energy.data.EnergyStats

/**
 * Event carrying new EnergyStats as its data.
 */
class EnergyStatsChangingEvent(val data: EnergyStats) : ChangingEvent() {
    override fun toString(): String = "EnergyStatsChangingEvent(data=$data)"
}
