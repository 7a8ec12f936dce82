/*
 * Looks up column positions once from a cursor so that row readers can reuse them; any column
 * missing from that cursor's query gets -1.
 */
package normeto.plus.storage.owner_users_subscription

import android.database.Cursor

class SubscriptionColumnsIndexesHolder(cursor: Cursor) : DBConst {

    val ID = cursor.getColumnIndex("_id")
    val OWNER_USER_ID = cursor.getColumnIndex("subscriberUserId")
    val targetUserId = cursor.getColumnIndex("targetUserId")
    val targetShortLink = cursor.getColumnIndex("targetShortLink")
    val getTargetAvatarURL = cursor.getColumnIndex("targetAvatarUrl")
    val likePointsPenalty = cursor.getColumnIndex("likePointsPenalty")
}
