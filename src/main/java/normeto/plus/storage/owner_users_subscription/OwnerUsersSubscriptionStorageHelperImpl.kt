/*
 * Takes the owner's user id from the current client session and forwards calls with that id to a
 * lazily created OwnerUsersSubscriptionDBStorageImpl. Without a session no storage is touched:
 * lookups return false, an empty list, null or zero, and writes and deletes do nothing.
 */
package normeto.plus.storage.owner_users_subscription

import android.database.Cursor

import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowedUser
import com.prinevo.neutrinosdk.server.workers.top.data.TopUser
import com.prinevo.neutrinosdk.site.data.UserData

import normeto.plus.application.App
import normeto.plus.backendWrapper.Client

object OwnerUsersSubscriptionStorageHelperImpl : OwnerUsersSubscriptionStorageHelper {

    /**
     * Created on first use, so the database helper is not built until a subscription call needs
     * it.
     */
    private val storage: OwnerUsersSubscriptionDBStorageImpl by lazy {
        OwnerUsersSubscriptionDBStorageImpl(App.instance)
    }

    override fun addAll(users: List<FollowedUser>) {
        log("add all -> users: $users")
        val id = ownerUserId()
        if (id != NO_ID) {
            // These rows are marked as loaded from the server. Sorting by descending target id
            // makes getAllCursor return them in ascending target id order.
            storage.addAll(id, users.sortedByDescending { it.followTask.userId }, true)
        }
    }

    override fun add(user: TopUser): Long {
        log("add -> user: $user")
        ownerUserId()
        return NO_ID
    }

    override fun add(user: UserData, points: Int, id: Int): Long {
        log("add -> user: $user, points $points, id: $id")
        ownerUserId()
        return NO_ID
    }

    override fun checkIsFollowedByOwner(topUsers: List<TopUser>): List<TopUser> {
        log("check is followed by owner -> top users: $topUsers")
        val ownerId = ownerUserId()
        if (ownerId != NO_ID) {
            topUsers.forEach {
                // Changes each TopUser in place and runs one existence query per user.
                it.isFollowedByOwner = storage.isExists(ownerId, it.id.toLong())
            }
            return topUsers
        }
        // Without a session, a new empty list is returned instead of the input list.
        return arrayListOf()
    }

    override fun delete(user: FollowedUser) {}

    override fun deleteAll() {
        log("delete all")
        val ownerId = ownerUserId()
        if (ownerId != NO_ID) {
            storage.deleteAll(ownerId)
        }
    }

    override fun contains(targetUserId: Long): Boolean {
        log("contains -> id: $targetUserId")
        val ownerId = ownerUserId()
        if (ownerId != NO_ID) {
            return storage.isExists(ownerId,targetUserId)
        }
        return false
    }

    override fun count(): Long {
        // use closes the cursor after counting; with no session the result is 0.
        return getAllCursor()?.use { it.count.toLong() } ?: 0L
    }

    override fun getAllCursor(): Cursor? {
        val ownerId = ownerUserId()
        return if (ownerId != NO_ID) storage.getAll(ownerId) else null
    }

    override fun getAllCursor(isLoadedFromServer: Boolean): Cursor? {
        log("get all cursor -> is loaded from server: $isLoadedFromServer")
        val ownerId = ownerUserId()
        return if (ownerId != NO_ID) storage.getAll(ownerId,isLoadedFromServer) else null
    }

    private fun ownerUserId(): Long {
        // NO_ID covers both a missing session and a missing user id in it, and the public methods
        // compare against it before touching storage.
        return Client.getSessionData()?.userId?.toLong() ?: NO_ID
    }

    private fun log(message:String){
    }

    private const val NO_ID: Long = -1L
    private const val TAG = "OwnerUsersSubscriptionStorageHelperImpl"
}
