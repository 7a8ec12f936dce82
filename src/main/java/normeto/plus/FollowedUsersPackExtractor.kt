/*
 * Func1 for an Rx map step that keeps only the topUsers field of a GetFollowedUsersResult as its
 * FollowedUsersPack.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.top.data.FollowedUsersPack
import com.prinevo.neutrinosdk.server.workers.top.getFollowedList.GetFollowedUsersResult

import rx.functions.Func1

internal object FollowedUsersPackExtractor : Func1<GetFollowedUsersResult, FollowedUsersPack> {
    override fun call(result: GetFollowedUsersResult): FollowedUsersPack {
        return result.topUsers
    }
}
