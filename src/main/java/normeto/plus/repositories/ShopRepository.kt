/*
 * Contract for building shop links, marking purchases seen and loading shop contents.
 */
package normeto.plus.repositories

interface ShopRepository {
    fun getSMSShopLink(): String

    fun getAggregatedShopLink(product: CrystalsProduct): String

    fun seen(productId: String)

    fun getShopItems(): ShopItems
}
