/*
 * A ChangingEvent wrapping one LikeOrder being updated; toString prints that order for logging.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder

class LikeOrderUpdatingEvent(val data: LikeOrder) : ChangingEvent() {
    override fun toString(): String {
        return "LikeOrderChangingEvent(data=$data)"
    }
}
