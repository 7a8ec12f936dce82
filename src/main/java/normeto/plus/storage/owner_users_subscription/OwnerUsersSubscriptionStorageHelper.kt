/*
 * Declares owner-scoped subscription operations that work out the current owner themselves, so
 * callers pass only target users or flags.
 */
package normeto.plus.storage.owner_users_subscription

import android.database.Cursor

import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowedUser
import com.prinevo.neutrinosdk.server.workers.top.data.TopUser
import com.prinevo.neutrinosdk.site.data.UserData

interface OwnerUsersSubscriptionStorageHelper {

    fun addAll(users: List<FollowedUser>)

    fun add(user: TopUser): Long

    fun add(user: UserData, points: Int, id: Int): Long

    fun checkIsFollowedByOwner(topUsers: List<TopUser>): List<TopUser>

    fun delete(user: FollowedUser)

    fun deleteAll()

    fun contains(targetUserId: Long): Boolean

    fun count(): Long

    /**
     * The result is nullable so that a missing owner session can be reported without running a
     * query; a returned cursor must be closed by the caller.
     */
    fun getAllCursor(): Cursor?

    fun getAllCursor(isLoadedFromServer: Boolean): Cursor?
}
