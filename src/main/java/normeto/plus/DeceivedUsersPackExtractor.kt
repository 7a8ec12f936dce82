/*
 * Maps a GetDeceivedUsersResult to its pack field, so a mapping step can pass on just the
 * DeceivedUsersPack.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.top.data.DeceivedUsersPack
import com.prinevo.neutrinosdk.server.workers.top.getDeceivedUsers.GetDeceivedUsersResult

internal object DeceivedUsersPackExtractor : (GetDeceivedUsersResult) -> DeceivedUsersPack {
    override fun invoke(res: GetDeceivedUsersResult): DeceivedUsersPack {
        return res.pack
    }
}
