/*
 * Marks the user of each follow task in a DeceivedUsersPack as subscribed in
 * TopSubscriptionsStorageHelper, converting userId with toInt(). An empty list stores nothing.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.top.data.DeceivedUsersPack

import normeto.plus.storage.topSubscriptions.TopSubscriptionsStorageHelper

import rx.functions.Action1

internal object DeceivedUsersPackHandler : Action1<DeceivedUsersPack> {
    override fun call(pack: DeceivedUsersPack) {
        pack.deceivedUsers.map { it.followTask }.map { it.userId.toInt() }.forEach { TopSubscriptionsStorageHelper.onSubscribed(it, true) }
    }
}
