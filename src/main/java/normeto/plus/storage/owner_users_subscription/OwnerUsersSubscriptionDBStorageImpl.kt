/*
 * Implements subscription storage over the database from OwnerUsersSubscriptionDBHelper, and every
 * query and delete is filtered by subscriberUserId. All writes go through one private add, which
 * replaces any existing row for the same subscriber/target pair, so the latest write gets the
 * highest _id. Most reads return raw cursors ordered by _id descending, and the caller must close
 * them; isExists closes its own. Database handles are fetched from the helper on each use through
 * the two private getters.
 */
package normeto.plus.storage.owner_users_subscription

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowedUser

class OwnerUsersSubscriptionDBStorageImpl(context: Context) :
        OwnerUsersSubscriptionDBStorage, DBConst {

    private val dbHelper: OwnerUsersSubscriptionDBHelper = OwnerUsersSubscriptionDBHelper(context)

    /**
     * Inserts every user in one transaction on a single handle. Insertion order decides read
     * order: users with ids 30, 20, 10 inserted in that order get increasing _id values, so a
     * later getAll returns 10, 20, 30.
     */
    override fun addAll(subscriberUserId: Long, users: List<FollowedUser>, loadedFromServer: Boolean): Long {
        val database = writableDatabase
        database.beginTransaction()
        users.forEach { add(subscriberUserId, it, loadedFromServer, database) }
        database.setTransactionSuccessful()
        database.endTransaction()
        return 0L
    }

    override fun add(subscriberUserId: Long, user: FollowedUser, isLoadedFromServer: Boolean): Long {
        return add(subscriberUserId, user, isLoadedFromServer, writableDatabase)
    }

    override fun deleteAll(subscriberUserId: Long): Int {
        return writableDatabase.delete(
                "usersSubscriptions", "subscriberUserId=?",
                arrayOf(subscriberUserId.toString()))
    }

    override fun deleteAll(subscriberUserId: Long, loadedFromServer: Boolean): Int {
        // booleans are stored as 1/0
        return writableDatabase.delete(
                "usersSubscriptions", "subscriberUserId=? AND isLoadedFromServer=?",
                arrayOf(subscriberUserId.toString(), if (loadedFromServer) "1" else "0"))
    }

    override fun deleteByIds(subscriberUserId: Long, id: Long): Int {
        return writableDatabase.delete(
                "usersSubscriptions", "subscriberUserId=? AND targetUserId=?",
                arrayOf(subscriberUserId.toString(), id.toString()))
    }

    /**
     * Rows come back newest first, because each added or replaced row receives a larger _id.
     */
    override fun getAll(subscriberUserId: Long): Cursor {
        val query = "SELECT * FROM usersSubscriptions" +
                " WHERE subscriberUserId = $subscriberUserId ORDER BY _id DESC"
        return readableDatabase.rawQuery(query, null)
    }

    override fun getAll(subscriberUserId: Long, isLoadedFromServer: Boolean): Cursor {
        val query = "SELECT * FROM usersSubscriptions" +
                " WHERE subscriberUserId = $subscriberUserId" +
                " AND isLoadedFromServer = ?" +
                " ORDER BY _id DESC"
        // booleans are stored as 1/0
        return readableDatabase.rawQuery(query, arrayOf(if (isLoadedFromServer) "1" else "0"))
    }

    /**
     * Only target-side columns are selected, so a column index lookup for subscriberUserId or
     * isLoadedFromServer on this cursor gives -1.
     */
    override fun getOnlyTargetUsers(subscriberUserId: Long): Cursor {
        val query = "SELECT _id,targetUserId," +
                "targetShortLink," +
                "targetAvatarUrl," +
                "likePointsPenalty" +
                " FROM usersSubscriptions" +
                " WHERE subscriberUserId = $subscriberUserId ORDER BY _id DESC"
        return readableDatabase.rawQuery(query, null)
    }

    override fun isExists(subscriberUserId: Long, targetUserId: Long): Boolean {

        // With subscriberUserId 5 and targetUserId 9 this builds SELECT _id FROM
        // usersSubscriptions WHERE subscriberUserId = 5 AND targetUserId = 9 LIMIT 1. Both values
        // are Longs, so they need no quoting.
        val query = ("SELECT _id FROM %s WHERE %s = %s AND %s = %s " +
                "LIMIT 1").format(
                "usersSubscriptions", "subscriberUserId", subscriberUserId, "targetUserId", targetUserId)

        val cursor = readableDatabase.rawQuery(query, null)
        var isExists = false
        if (cursor != null){
            // moveToFirst is true only when at least one row matched.
            isExists = cursor.moveToFirst()
            cursor.close()
        }
        return isExists
    }

    private val readableDatabase get() = dbHelper.readableDatabase

    private val writableDatabase get() = dbHelper.writableDatabase

    companion object {
        private const val LOG_TAG = "UsersToStopFollowDBStorageImpl"

        /**
         * CONFLICT_REPLACE deletes any row with the same subscriber/target pair before inserting,
         * so the returned row id is new even for a repeated pair.
         */
        private fun add(subscriberUserId: Long, user: FollowedUser, isLoadedFromServer: Boolean, database: SQLiteDatabase): Long {
            return database.insertWithOnConflict(
                    "usersSubscriptions", null,
                    packIntoContentValues(subscriberUserId, user, isLoadedFromServer),
                    SQLiteDatabase.CONFLICT_REPLACE)
        }

        private fun packIntoContentValues(ownerUserId: Long,
                                          user: FollowedUser,
                                          isLoadedFromServer: Boolean): ContentValues {

            return ContentValues().apply {
                put("subscriberUserId", ownerUserId)
                // The target id and link come from the user's followTask, not from the user object
                // itself.
                put("targetUserId", user.followTask.userId)
                put("targetShortLink", user.followTask.userLink)
                put("isLoadedFromServer", isLoadedFromServer)
                put("likePointsPenalty", user.penalties)
                put("targetAvatarUrl", user.avatarURL ?: "null")
            }
        }
    }
}
