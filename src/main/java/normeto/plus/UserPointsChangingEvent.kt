/*
 * Changing event carrying user points data, with a readable toString.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.points.UserPointsData

class UserPointsChangingEvent(val data: UserPointsData) : ChangingEvent() {
    override fun toString(): String = "UserPointsChangingEvent(data=$data)"
}
