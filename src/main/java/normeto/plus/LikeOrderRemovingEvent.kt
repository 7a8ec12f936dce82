/*
 * A ChangingEvent carrying one LikeOrder being removed; toString prints that order for logging.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder

class LikeOrderRemovingEvent(val data: LikeOrder) : ChangingEvent() {

    override fun toString(): String {
        return "LikeOrderRemovingEvent(data=$data)"
    }
}
