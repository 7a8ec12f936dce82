/*
 * Changing event carrying site user data; toString includes the data.
 */
package normeto.plus

import com.prinevo.neutrinosdk.site.data.UserData

class UserDataChangingEvent(val data: UserData) : ChangingEvent() {
    override fun toString(): String = "UserDataChangingEvent(data=$data)"
}
