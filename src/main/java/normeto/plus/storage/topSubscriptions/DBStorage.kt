/*
 * Reads and writes subscription pairs in the table defined by DBHelper, opening the database on
 * demand through writableDatabase or readableDatabase. Each row links a subscriber id to a target
 * id, plus a flag saying whether the row came from server data. Inserts replace a matching pair.
 * Deletes can remove one pair, every pair of a subscriber, or only that subscriber's pairs with a
 * given flag, and each returns the count of rows removed.
 */
package normeto.plus.storage.topSubscriptions

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase

class DBStorage(val context: Context) : DBHelper(context) {

    fun add(entity: RelationEntity, isServerData: Boolean) {
        val values = packIntoContentValues(entity, isServerData)
        // Because of the unique index on the id pair, adding (5, 9) with false and then (5, 9)
        // with true leaves one row whose flag is 1.
        writableDatabase.insertWithOnConflict(tables.USERS_SUBSCRIPTIONS, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    private fun packIntoContentValues(entity: RelationEntity, isServerData: Boolean): ContentValues {
        val values = ContentValues()
        values.put(columns.user_subscriptions.SUBSCRIBER_USER_ID, entity.subscriberUserId)
        values.put(columns.user_subscriptions.TARGET_USER_ID, entity.targetUserId)
        values.put(columns.user_subscriptions.IS_SERVER_DATA, isServerData)
        return values
    }

    fun delete(entity: RelationEntity): Int {
        return writableDatabase.delete(tables.USERS_SUBSCRIPTIONS,
                "${columns.user_subscriptions.SUBSCRIBER_USER_ID}=? AND ${columns.user_subscriptions.TARGET_USER_ID}=?",
                arrayOf(entity.subscriberUserId.toString(), entity.targetUserId.toString()))
    }

    fun deleteAll(subscriberUserId: Int): Int {
        return writableDatabase.delete(tables.USERS_SUBSCRIPTIONS,
                "${columns.user_subscriptions.SUBSCRIBER_USER_ID}=?",
                arrayOf(subscriberUserId.toString()))
    }

    fun deleteAll(subscriberUserId: Int, isServerData: Boolean): Int {
        // booleans are stored as 1/0
        return writableDatabase.delete(tables.USERS_SUBSCRIPTIONS,
                "${columns.user_subscriptions.IS_SERVER_DATA}=? AND ${columns.user_subscriptions.SUBSCRIBER_USER_ID}=?",
                arrayOf(if (isServerData) "1" else "0", subscriberUserId.toString()))
    }


    fun isExists(entity: RelationEntity): Boolean {
        val selectQuery = "SELECT _id FROM ${tables.USERS_SUBSCRIPTIONS} WHERE " +
                "${columns.user_subscriptions.TARGET_USER_ID} = ${entity.targetUserId}" +
                " AND ${columns.user_subscriptions.SUBSCRIBER_USER_ID} = ${entity.subscriberUserId}" +
                " LIMIT 1;"
        readableDatabase.rawQuery(selectQuery, null)?.apply {
            // moveToFirst is true only when the LIMIT 1 query returned a row; the cursor is closed
            // before the result is returned.
            val isExists = moveToFirst()
            close()
            return isExists
        }
        return false
    }
}
