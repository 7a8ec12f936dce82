/*
 * Sends the stored LikeBid to Client.makeLikeOrder on each invoke and returns the
 * MakeLikeOrderResult it gets back.
 */
package normeto.plus

import com.prinevo.neutrinosdk.clients.result.MakeLikeOrderResult
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeBid

import normeto.plus.backendWrapper.Client

internal class CreateLikeOrderCall(private val bid: LikeBid) : () -> MakeLikeOrderResult {
    override fun invoke(): MakeLikeOrderResult {
        return Client.makeLikeOrder(bid)
    }
}
