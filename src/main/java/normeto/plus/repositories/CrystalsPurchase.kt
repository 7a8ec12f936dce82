/*
 * Carries an unseen purchase's message, rank and unique ID; serializable.
 */
package normeto.plus.repositories

import java.io.Serializable

data class CrystalsPurchase(val message: String, val rank: Long, val uniqueID: String) : Serializable
