package utils.proxies

import java.lang.reflect.Proxy

/**
 * [observable] is an object of the interface [type] whose every call goes to all the subscribers.
 */
class ObservableWrapper<T>(type: Class<T>) {
    private val subscribers = ArrayList<T>()

    @Suppress("UNCHECKED_CAST")
    val observable: T = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
        if (method.declaringClass == Any::class.java) {
            return@newProxyInstance when (method.name) {
                "equals" -> proxy === args?.get(0)
                "hashCode" -> System.identityHashCode(proxy)
                else -> "ObservableWrapper proxy of ${type.name}"
            }
        }
        // The interface may be private to its user's class: its methods are called from here all the same.
        method.isAccessible = true
        subscribers.toList().forEach { method.invoke(it, *(args ?: emptyArray())) }
        null
    } as T

    fun subscribe(subscriber: T) {
        subscribers.add(subscriber)
    }

    fun unsubscribe(subscriber: T) {
        subscribers.remove(subscriber)
    }

    fun unsubscribeAll() {
        subscribers.clear()
    }
}
