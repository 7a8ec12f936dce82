/*
 * Bundles the offered products, unseen purchases and whether SMS payment is available.
 */
package normeto.plus.repositories

import java.io.Serializable

data class ShopItems(
        val crystalsProducts: List<CrystalsProduct>,
        val crystalsPurchases: List<CrystalsPurchase>,
        val smsPaymentAvailable: Boolean
) : Serializable
