package normeto.plus

import com.prinevo.neutrinosdk.server.workers.top.getPrices.GetTopPricesResult

import normeto.plus.backendWrapper.Client

/**
 * Calls Client.loadTopPrices() again on every invoke. Nothing is cached here.
 */
internal object LoadTopPricesTask : () -> GetTopPricesResult {
    override fun invoke(): GetTopPricesResult {
        return Client.loadTopPrices()
    }
}
