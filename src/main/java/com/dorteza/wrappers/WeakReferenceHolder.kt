package com.dorteza.wrappers

import java.lang.ref.WeakReference

/**
 * Holds one object weakly: [use] runs only while it is still alive.
 */
class WeakReferenceHolder<T> {
    private var reference: WeakReference<T>? = null

    fun set(value: T?) {
        reference = value?.let { WeakReference(it) }
    }

    fun use(block: (T) -> Unit) {
        reference?.get()?.let(block)
    }
}
