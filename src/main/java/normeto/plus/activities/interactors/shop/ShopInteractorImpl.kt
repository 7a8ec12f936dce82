/*
 * Implements the shop contract by passing each call straight to the repository inside fromIO,
 * without changing arguments or results. It keeps no state of its own.
 */
package normeto.plus.activities.interactors.shop

import normeto.plus.coroutines.fromIO
import normeto.plus.repositories.CrystalsProduct
import normeto.plus.repositories.CrystalsPurchase
import normeto.plus.repositories.ShopItems
import normeto.plus.repositories.ShopRepository

class ShopInteractorImpl(private val repository: ShopRepository) : ShopInteractor {

    override suspend fun getSMSShopLink(): String = fromIO { repository.getSMSShopLink() }

    override suspend fun getAggregatedShopLink(product: CrystalsProduct): String =
        fromIO { repository.getAggregatedShopLink(product) }

    override suspend fun getShopItems(): ShopItems? = fromIO {
        repository.getShopItems()
    }

    /**
     * Only the purchase's uniqueID reaches the repository, and any value fromIO returns is
     * dropped.
     */
    override suspend fun seen(purchase: CrystalsPurchase) {
        fromIO { repository.seen(purchase.uniqueID) }
    }

    companion object {
        private const val TAG = "ShopInteractor"
    }

}
