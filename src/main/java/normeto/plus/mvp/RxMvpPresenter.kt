/*
 * Presenter base that keeps boolean flags and RxJava subscriptions, all released in onDestroy.
 * Every attached subscription goes into one CompositeSubscription. Keyed ones are also cached by
 * key so that unsubscribe(key) can cancel and drop a single one, and the three-argument
 * attachSubscription can cancel the earlier subscription under a key before storing the new one.
 */
package normeto.plus.mvp

import com.arellomobile.mvp.MvpView
import java.util.HashMap
import rx.Subscription
import rx.subscriptions.CompositeSubscription

abstract class RxMvpPresenter<T : MvpView> : CustomMvpPresenter<T>() {

    private val flags = HashMap<String, Boolean>()
    private val subscriptions = CompositeSubscription()
    private val subscriptionsCache = HashMap<String, Subscription>()

    protected fun setFlag(key: String, value: Boolean) {
        flags[key] = value
    }

    protected fun enableFlag(key: String) {
        setFlag(key, true)
    }

    fun disableFlag(key: String) {
        setFlag(key, false)
    }

    protected fun getFlag(key: String): Boolean {
        // Keys that were never set read as false, so ifFlagDisabled also runs its action for them.
        return flags[key] ?: false
    }

    protected fun ifFlagEnabled(key: String, action:() -> Unit) {
        if (getFlag(key) == true) {
            action()
        }
    }

    protected fun ifFlagDisabled(key: String, action:() -> Unit) {
        if (getFlag(key) != true) {
            action()
        }
    }

    protected fun attachSubscription(subscription: Subscription) {
        subscriptions.add(subscription)
    }

    protected fun attachSubscription(key: String, subscription: Subscription) {
        subscriptions.add(subscription)
        // A reused key here only replaces the cache entry, and the older subscription stays in the
        // composite until onDestroy.
        subscriptionsCache[key] = subscription
    }

    protected fun attachSubscription(key: String, isUnsubscribe : Boolean,  subscription: Subscription) {
        if(isUnsubscribe)
            unsubscribe(key)
        subscriptions.add(subscription)
        subscriptionsCache[key] = subscription
    }


    protected fun unsubscribe(key: String) {
        // Nothing happens for an unknown key, and isUnsubscribed is checked first, so a
        // subscription that already ended is not unsubscribed again.
        subscriptionsCache.remove(key)?.let {
            subscriptions.remove(it)
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
    }

    open fun onUnsubscribed(key: String) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing the composite ends every subscription attached through any overload, keyed
        // or not.
        subscriptions.unsubscribe()
        subscriptionsCache.clear()
        flags.clear()
    }

}
