/*
 * Holds one crystals offer on sale, with its price and display fields, and implements
 * Serializable.
 */
package normeto.plus.repositories

import java.io.Serializable

data class CrystalsProduct(
        val id: Long,
        val hot: Boolean,
        val takeOff: Int,
        val rank: Int,
        val crystals: Int,
        val currency: String,
        val price: Double,
        val productId: String,
        val productTitle: String,
        val details: String
) : Serializable {
    /**
     * Joins price and currency, with no space when the currency is one character: 9.99 with "$"
     * gives "9.99$", and 9.99 with "USD" gives "9.99 USD".
     */
    val preparedPrice: String
        get() = if (currency.length == 1) "$price$currency" else "$price $currency"
}
