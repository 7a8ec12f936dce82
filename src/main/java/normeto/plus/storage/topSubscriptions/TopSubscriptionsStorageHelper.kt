/*
 * Scopes subscription storage to the signed-in user, using the session's user id as the subscriber
 * in every pair. The DBStorage instance is created lazily on first use from the application
 * context. When no session user id exists, isSubscribed returns false, the count-returning
 * deleteAll returns 0, and the other calls do nothing.
 */
package normeto.plus.storage.topSubscriptions

import normeto.plus.application.App
import normeto.plus.backendWrapper.Client

object TopSubscriptionsStorageHelper {

    private val storage: DBStorage by lazy { DBStorage(App.instance) }

    private fun getSelfUserId(): Int? {
        return Client.sessionData?.userId
    }

    fun isSubscribed(userId: Int): Boolean {
        val selfUserId = getSelfUserId()
        return if (selfUserId != null)
            // With a self id of 12, isSubscribed(40) checks for the row (12, 40).
            storage.isExists(RelationEntity(selfUserId, userId))
        else false
    }

    fun onSubscribed(userId: Int, isServerData: Boolean) {
        val selfUserId = getSelfUserId()
        if (selfUserId != null)
            storage.add(RelationEntity(selfUserId, userId), isServerData)
    }

    fun deleteAll(): Int {
        val selfUserId = getSelfUserId()
        return if (selfUserId != null)
            storage.deleteAll(selfUserId)
        else 0
    }

    fun deleteAll(isServerData: Boolean) {
        val selfUserId = getSelfUserId()
        if (selfUserId != null)
            storage.deleteAll(selfUserId, isServerData)
    }

    fun onUnsubscribe(userId: Int) {
        val selfUserId = getSelfUserId()
        if (selfUserId != null)
            storage.delete(RelationEntity(selfUserId, userId))
    }

}
