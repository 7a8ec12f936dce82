/*
 * Implements the shop contract through the backend Client: remote functions return payment links,
 * and the client's product and purchase data is copied into ShopItems.
 */
package normeto.plus.repositories

import net.minidev.json.JSONObject

import normeto.plus.backendWrapper.Client

class ShopRepositoryImpl : ShopRepository {

    /**
     * Casts resultData to JSONObject, which throws ClassCastException if it is another type, and
     * returns its link; a missing link becomes the text "null".
     */
    override fun getSMSShopLink() =
            Client.executeFunction("buildFortumoLink", Client.sessionData.userId)["resultData"]
                    .let { it as JSONObject }["link"].toString()

    /**
     * Sends the product's details rather than its id, and reads the link the same way.
     */
    override fun getAggregatedShopLink(product: CrystalsProduct) =
            Client.executeFunction("buildShopLink", product.details)["resultData"]
                    .let { it as JSONObject }["link"].toString()

    /**
     * Expects a purchase's unique ID, as in CrystalsPurchase.uniqueID.
     */
    override fun seen(uniqueId: String) {
        Client.markPurchaseAsSeen(uniqueId)
    }

    override fun getShopItems(): ShopItems {
        // Read once so products, purchases and the SMS flag all come from one returned object.
        val productsAndPurchases = Client.productsAndPurchases
        return ShopItems(productsAndPurchases.productCrystals.map {
            CrystalsProduct(it.id, it.hot, it.takeOff, it.rank, it.crystals, it.currency, it.price, it.productId, it.productTitle, it.details)
        }, productsAndPurchases.notSeenPurchases.map {
            CrystalsPurchase(it.message, it.rank, it.uniqueId)
        }, productsAndPurchases.smsPaymentAvailable)
    }
}
