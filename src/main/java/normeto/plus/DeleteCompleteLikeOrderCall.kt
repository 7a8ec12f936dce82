/*
 * Wraps one LikeOrder so that invoking this object passes that order to
 * Client.deleteCompleteLikeOrder and returns the DeleteCompleteLikeOrderResult from Client.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder
import com.prinevo.neutrinosdk.server.workers.likes.deleteCompleteOrder.DeleteCompleteLikeOrderResult

import normeto.plus.backendWrapper.Client

internal class DeleteCompleteLikeOrderCall(private val order: LikeOrder) : () -> DeleteCompleteLikeOrderResult {
    override fun invoke(): DeleteCompleteLikeOrderResult {
        return Client.deleteCompleteLikeOrder(order)
    }
}
