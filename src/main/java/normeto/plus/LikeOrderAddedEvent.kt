/*
 * A ChangingEvent carrying one added LikeOrder; toString prints it for logging.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder

class LikeOrderAddedEvent(val data: LikeOrder) : ChangingEvent() {

    override fun toString(): String {
        return "LikeOrderAddedEvent(data=$data)"
    }
}
