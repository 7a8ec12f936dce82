/*
 * Converts the stored Purchase into a market purchase through RxClient.buildMarketPurchase, then
 * sends it to Client for confirmation on each invoke.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.purchase.confirm.ConfirmPurchaseResult

import normeto.plus.activities.purchases.util.Purchase
import normeto.plus.backendWrapper.Client

internal class ConfirmPurchaseCall(private val purchase: Purchase) : () -> ConfirmPurchaseResult {
    override fun invoke(): ConfirmPurchaseResult {
        return Client.confirmPurchase(RxClient.buildMarketPurchase(purchase))
    }
}
