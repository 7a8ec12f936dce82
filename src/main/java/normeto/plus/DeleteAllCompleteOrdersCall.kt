/*
 * On each invoke, passes the stored amount to Client.deleteAllCompleteOrders and returns the
 * DeleteCompleteLikeOrderResult it produces.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.likes.deleteCompleteOrder.DeleteCompleteLikeOrderResult

import normeto.plus.backendWrapper.Client

internal class DeleteAllCompleteOrdersCall(private val amount: Int) : () -> DeleteCompleteLikeOrderResult {
    override fun invoke(): DeleteCompleteLikeOrderResult {
        return Client.deleteAllCompleteOrders(amount)
    }
}
