/*
 * Changing event carrying a list of top users, printed with its data.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.top.data.TopUser

class TopUsersChangingEvent(val data: List<TopUser>) : ChangingEvent() {
    override fun toString(): String = "TopUsersChangingEvent(data=$data)"
}
