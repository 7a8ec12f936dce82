/*
 * Collects Rx subscriptions in one lazily created composite so they can be cancelled together;
 * unsubscribeAll drops it and the next add starts fresh.
 */
package normeto.plus

import rx.Subscription
import rx.subscriptions.CompositeSubscription

object RxSubscriptions {
    private var subscriptions: CompositeSubscription? = null

    @Synchronized
    fun add(s: Subscription) {
        if (subscriptions == null)
            subscriptions = CompositeSubscription()
        subscriptions?.add(s)
    }

    @Synchronized
    fun unsubscribeAll() {
        subscriptions?.unsubscribe()
        subscriptions = null
    }
}
