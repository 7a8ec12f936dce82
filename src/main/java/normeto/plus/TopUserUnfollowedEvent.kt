/*
 * Changing event carrying an unfollowed top user; toString labels it UserUnfollowedEvent.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.top.data.TopUser

class TopUserUnfollowedEvent(val data: TopUser) : ChangingEvent() {
    override fun toString(): String = "UserUnfollowedEvent(data=$data)"
}
