/*
 * Event carrying changed owner data as its payload.
 */
package normeto.plus

import com.prinevo.neutrinosdk.site.data.OwnerData

class OwnerDataChangingEvent(val data: OwnerData) : ChangingEvent() {
    override fun toString(): String = "OwnerDataChangingEvent(data=$data)"
}
