/*
 * Asks the backend to create a likes order for a post, then refreshes the locally observed like
 * orders from the reply. The call runs on the IO dispatcher, passes the raw result to the shared
 * updater, and throws FailureApiResultException on a failed status. On success, each element of
 * the "likeOrders" array is mapped to a LikeOrder, and the resulting list is pushed to
 * DataObserver.
 */
package normeto.plus.interactors

import com.prinevo.neutrinosdk.clients.data.PostLink
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeBid
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import normeto.plus.DataObserver
import normeto.plus.EntitiesUpdater
import normeto.plus.backendWrapper.ApiClient
import normeto.plus.backendWrapper.ApiStatus
import normeto.plus.backendWrapper.FailureApiResultException
import normeto.plus.backendWrapper.asApiResult

class CreateLikesOrderInteractor internal constructor(
        private val api: ApiClient,
        private val entitiesUpdater: EntitiesUpdater
) {
    companion object {
        private const val TAG = "CreateLikesOrderInteractor"
    }

    /**
     * Returns Unit, so callers see the new orders only through DataObserver, and only when the
     * reply parses fully.
     */
    suspend fun create(
            postCode: String,
            likes: Int
    ): Unit = withContext(Dispatchers.IO) {
        val res = api.createLikesOrder(postCode, likes).asApiResult()
        entitiesUpdater.from(res)
        when (val status = res.status) {
            is ApiStatus.Success -> {
                // Parsing or update errors are ignored; the order itself was created
                runCatching {
                    val likeOrdersJson = res.dataJson.getJSONArray("likeOrders")
                    // If any element lacks a key or has the wrong type, the whole map throws
                    // inside runCatching. Either every order is published or none is.
                    val likeOrders = (0 until likeOrdersJson.length())
                            .map { likeOrdersJson.getJSONObject(it) }
                            .map {
                                // The arguments are positional, so their order must match
                                // LikeOrder's parameters. The nested likeBid object supplies
                                // needLikes and a postLink with userName and code.
                                LikeOrder(
                                        it.getInt("id"),
                                        it.getInt("creatorId"),
                                        LikeBid(
                                                it.getJSONObject("likeBid").getInt("needLikes"),
                                                PostLink(
                                                        it.getJSONObject("likeBid").getJSONObject("postLink").getString("userName"),
                                                        it.getJSONObject("likeBid").getJSONObject("postLink").getString("code")
                                                )
                                        ),
                                        it.getInt("gotLikes"),
                                        it.getInt("waitingLikes"),
                                        it.getBoolean("complete"),
                                        it.getLong("lastModificationTime"),
                                        it.getInt("complainsCount")
                                )
                            }
                    DataObserver.update(likeOrders)
                }
            }
            is ApiStatus.Failure -> throw FailureApiResultException(res)
        }
    }
}
