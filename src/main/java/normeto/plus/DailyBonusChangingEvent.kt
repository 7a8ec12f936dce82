/*
 * Event carrying an updated daily bonus state, timestamped when it is constructed.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.bonus.data.DailyBonusState

class DailyBonusChangingEvent(val data: DailyBonusState): ChangingEvent() {
    override fun toString(): String {
        return "DailyBonusChangingEvent(data=$data)"
    }
}
