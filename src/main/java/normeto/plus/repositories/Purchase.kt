/*
 * Plain record of a purchase's id, rank and message.
 */
package normeto.plus.repositories

data class Purchase(val id: String, val rank: Long, val message: String)
