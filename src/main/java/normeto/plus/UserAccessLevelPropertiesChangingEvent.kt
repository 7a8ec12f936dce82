/*
 * Changing event carrying a user's access level properties, with a toString that includes the
 * data.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.data.UserAccessLevelProperties

class UserAccessLevelPropertiesChangingEvent(val data: UserAccessLevelProperties) : ChangingEvent() {
    override fun toString(): String = "UserAccessLevelPropertiesChangingEvent(data=$data)"
}
