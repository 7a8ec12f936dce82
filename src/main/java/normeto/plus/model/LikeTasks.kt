/*
 * Wraps one hash string in an immutable value compared by content.
 */
package normeto.plus.model

data class LikeTasks(val hash: String)
