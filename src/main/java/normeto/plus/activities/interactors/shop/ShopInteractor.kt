/*
 * Contract for suspending shop calls: fetching two kinds of shop links and the shop items, and
 * marking a purchase as seen.
 */
package normeto.plus.activities.interactors.shop

import normeto.plus.repositories.CrystalsProduct
import normeto.plus.repositories.CrystalsPurchase
import normeto.plus.repositories.ShopItems

interface ShopInteractor {
    suspend fun getSMSShopLink(): String
    suspend fun getAggregatedShopLink(product: CrystalsProduct): String
    /**
     * Nullable, so callers must handle a null items result.
     */
    suspend fun getShopItems(): ShopItems?
    suspend fun seen(purchase: CrystalsPurchase)
}
