/*
 * Holds one subscriber-to-target pair of user ids, compared by value.
 */
package normeto.plus.storage.topSubscriptions

data class RelationEntity(
        val subscriberUserId: Int,
        val targetUserId: Int
)
