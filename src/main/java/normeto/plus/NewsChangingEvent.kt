/*
 * Event carrying updated news counters as its payload.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.data.NewsCountersContainer

class NewsChangingEvent(val data: NewsCountersContainer) : ChangingEvent() {
    override fun toString(): String = "NewsChangingEvent(data=$data)"
}
