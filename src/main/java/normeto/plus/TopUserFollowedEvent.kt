/*
 * Changing event carrying a followed top user; toString labels it UserFollowedEvent.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.top.data.TopUser

class TopUserFollowedEvent(val data: TopUser) : ChangingEvent() {
    override fun toString(): String = "UserFollowedEvent(data=$data)"
}
