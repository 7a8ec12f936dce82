/*
 * Holds one value through a weak reference, so the value can vanish after garbage collection. It
 * passes the value to callbacks only while it is still reachable.
 */
package utils

import java.lang.ref.Reference
import java.lang.ref.WeakReference

class WeakReferenceWrapper<T> {

    private var reference: Reference<T>? = null

    fun setData(newData: T) {
        reference?.clear()
        reference = WeakReference(newData)
    }

    fun clear() {
        reference?.clear()
        reference = null
    }

    fun getData(): T? = reference?.get()

    fun forData(action: Action1<in T>) {
        getData()?.let(action::onExists)
    }

    fun forData(action: Action2<in T>) {
        val data = getData()
        // Action2 is told when there is no value: it was never set, was cleared, or has been
        // collected.
        if (data != null) action.onExists(data)
        else action.onNotExists()
    }

    fun interface Action1<T> {
        fun onExists(dialog: T)
    }

    interface Action2<T> : Action1<T> {
        fun onNotExists()
    }
}
