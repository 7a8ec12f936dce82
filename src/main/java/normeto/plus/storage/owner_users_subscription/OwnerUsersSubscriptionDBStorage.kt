package normeto.plus.storage.owner_users_subscription

import android.database.Cursor

import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowedUser

/**
 * Storage of the owner's subscriptions to other users, backed by an SQLite database.
 */
interface OwnerUsersSubscriptionDBStorage {

    fun add(subscriberUserId: Long, user: FollowedUser, isLoadedFromServer: Boolean): Long

    /**
     * Inserts all users in one transaction; a user already stored for this subscriber replaces the
     * old row.
     */
    fun addAll(subscriberUserId: Long, users: List<FollowedUser>, loadedFromServer: Boolean): Long

    /**
     * @return count of deleted rows
     */
    fun deleteAll(subscriberUserId: Long): Int

    /**
     * Deletes only the rows whose isLoadedFromServer flag equals loadedFromServer.
     */
    fun deleteAll(subscriberUserId: Long, loadedFromServer: Boolean): Int

    /**
     * @return count of deleted rows
     */
    fun deleteByIds(subscriberUserId: Long, id: Long): Int

    fun getAll(subscriberUserId: Long): Cursor

    fun getAll(subscriberUserId: Long,isLoadedFromServer:Boolean): Cursor

    /**
     * Same rows and order as getAll, but only the _id and target columns.
     */
    fun getOnlyTargetUsers(subscriberUserId: Long): Cursor

    fun isExists(subscriberUserId: Long, targetUserId: Long): Boolean
}
