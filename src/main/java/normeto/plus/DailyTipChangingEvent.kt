/*
 * Event carrying an updated daily tip, stamped with its creation time.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.data.DailyTip

class DailyTipChangingEvent(val data: DailyTip): ChangingEvent() {
    override fun toString(): String {
        return "DailyTipChangingEvent(data=$data)"
    }
}
