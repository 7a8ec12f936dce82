/*
 * Gathers Rx subscriptions attached during the activity's life into one composite and unsubscribes
 * all of them when the activity stops.
 */
package com.dorteza.android.common.activities

import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * base activity with common behavior
 */
abstract class CommonActivity : ObservingActivity() {

    private var subscriptions: CompositeSubscription? = null

    fun attachSubscription(subscription: Subscription) {
        if (subscriptions == null) {
            subscriptions = CompositeSubscription()
        }
        subscriptions?.add(subscription)
    }

    override fun onStop() {
        super.onStop()
        subscriptions?.clear()
        // Dropping the composite makes the next attach after a restart create a fresh one.
        subscriptions = null
    }

}
