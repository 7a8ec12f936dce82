package utils.proxies

import java.lang.ref.WeakReference
import java.lang.reflect.Proxy

/**
 * An object of an interface that holds its target weakly: calls reach the target while it lives;
 * once it is collected, the next call tells the listener (to drop the wrapper) instead.
 */
object WeakWrapper {
    interface Listener<T> {
        fun call(obj: T)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> createTyped(target: T, type: Class<T>, listener: Listener<T>): T {
        val reference = WeakReference(target)
        var wrapper: T? = null
        wrapper = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
            when {
                // The wrapper is equal only to itself, so it can be found and dropped from a list.
                method.declaringClass == Any::class.java -> when (method.name) {
                    "equals" -> proxy === args?.get(0)
                    "hashCode" -> System.identityHashCode(proxy)
                    else -> "WeakWrapper(${reference.get()})"
                }
                else -> reference.get()?.let { method.invoke(it, *(args ?: emptyArray())) }
                    ?: run { listener.call(wrapper as T); null }
            }
        } as T
        return wrapper
    }
}
