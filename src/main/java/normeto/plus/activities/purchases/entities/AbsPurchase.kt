package normeto.plus.activities.purchases.entities

import com.prinevo.neutrinosdk.server.workers.purchase.data.BoostProduct
import com.prinevo.neutrinosdk.server.workers.purchase.data.MarketProduct

import normeto.plus.activities.purchases.util.Purchase
import normeto.plus.activities.purchases.util.SkuDetails

/**
 * A store product joined with the backend's product [product] and, while it is owned and not yet
 * consumed, the store purchase [purchase].
 */
abstract class AbsPurchase<out T : Any>(val skuDetails: SkuDetails, val product: T, var purchase: Purchase?) {
    val id: String get() = skuDetails.sku
    val title: String? get() = skuDetails.title
    val description: String? get() = skuDetails.description
    val price: String? get() = skuDetails.price

    /**
     * A product with no owned purchase can be bought; an owned one has to be consumed first.
     */
    val isConsumed: Boolean get() = purchase == null

    override fun toString(): String = "${javaClass.simpleName}{sku=${skuDetails.sku}, product=$product, purchase=$purchase}"
}

class LikePointsPurchase(skuDetails: SkuDetails, product: MarketProduct, purchase: Purchase?) :
        AbsPurchase<MarketProduct>(skuDetails, product, purchase) {
    val pointsToGet: Int get() = product.amount
}

class BoostPurchase(skuDetails: SkuDetails, product: BoostProduct, purchase: Purchase?) :
        AbsPurchase<BoostProduct>(skuDetails, product, purchase)

data class PurchasesItemsPack(val likePointsPurchases: List<LikePointsPurchase>, val boostPurchases: List<BoostPurchase>)
