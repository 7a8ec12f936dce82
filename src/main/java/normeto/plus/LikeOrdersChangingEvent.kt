/*
 * A ChangingEvent carrying a whole list of LikeOrders; toString prints the list, which may be
 * empty.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder

class LikeOrdersChangingEvent(val data: List<LikeOrder>) : ChangingEvent() {
    override fun toString(): String {
        return "LikeOrdersChangingEvent(data=$data)"
    }
}
