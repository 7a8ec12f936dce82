/*
 * Fetches a user's posts for a short link and a previous cursor end, both fixed at construction,
 * so each invoke sends the same pair.
 */
package normeto.plus

import com.prinevo.neutrinosdk.clients.result.GetUserPostsResult

import normeto.plus.backendWrapper.Client

internal class LoadUserPostsPackTask(
        private val shortLink: String,
        private val previousCursorEnd: String
) : () -> GetUserPostsResult {

    override fun invoke(): GetUserPostsResult {
        return Client.loadUserPosts(shortLink, previousCursorEnd)
    }

}
