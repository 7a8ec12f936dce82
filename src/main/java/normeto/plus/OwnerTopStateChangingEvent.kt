/*
 * Event carrying the owner's changed top-list state.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.top.data.UserTopState

class OwnerTopStateChangingEvent(val data: UserTopState) : ChangingEvent() {
    override fun toString(): String = "OwnerTopStateChangingEvent(data=$data)"
}
