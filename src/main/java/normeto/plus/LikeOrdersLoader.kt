/*
 * Wraps Client.loadLikeOrders as a no-argument Kotlin function, so the load runs only when
 * invoked.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.likes.getLikeOrders.GetLikeOrdersResult
import normeto.plus.backendWrapper.Client

internal object LikeOrdersLoader : Function0<GetLikeOrdersResult> {

    override fun invoke(): GetLikeOrdersResult {
        return Client.loadLikeOrders()
    }

}
