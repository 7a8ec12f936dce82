/*
 * Records every user in a FollowedUsersPack as subscribed in TopSubscriptionsStorageHelper, using
 * each follow task's userId converted with toInt(). An empty list writes nothing.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.top.data.FollowedUsersPack

import normeto.plus.storage.topSubscriptions.TopSubscriptionsStorageHelper

import rx.functions.Action1

internal object FollowedUsersPackHandler : Action1<FollowedUsersPack> {
    override fun call(pack: FollowedUsersPack) {
        pack.followedUsers.map { it.followTask }.map { it.userId.toInt() }.forEach { TopSubscriptionsStorageHelper.onSubscribed(it, true) }
    }
}
