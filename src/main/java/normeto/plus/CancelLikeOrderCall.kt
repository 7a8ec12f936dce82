/*
 * Holds one LikeOrder and, when invoked as a no-argument function, asks Client to cancel that
 * order and returns the result.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.likes.cancelOrder.CancelLikeOrderResult
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder

import normeto.plus.backendWrapper.Client

internal class CancelLikeOrderCall(private val order: LikeOrder) : () -> CancelLikeOrderResult {
    override fun invoke(): CancelLikeOrderResult {
        return Client.cancelLikeOrder(order)
    }
}
