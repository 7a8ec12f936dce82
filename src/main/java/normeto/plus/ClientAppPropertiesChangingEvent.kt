/*
 * Event carrying a new client app properties container, timestamped when it is constructed.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.data.ClientAppPropertiesContainer

class ClientAppPropertiesChangingEvent(val data: ClientAppPropertiesContainer) : ChangingEvent() {
    override fun toString(): String {
        return "ClientAppPropertiesChangingEvent(data=$data)"
    }
}
