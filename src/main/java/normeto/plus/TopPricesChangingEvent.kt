/*
 * Changing event carrying a top prices pack, printed with its data by toString.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.top.data.TopPricesPack

class TopPricesChangingEvent(val data: TopPricesPack) : ChangingEvent() {
    override fun toString(): String = "TopPricesChangingEvent(data=$data)"
}
