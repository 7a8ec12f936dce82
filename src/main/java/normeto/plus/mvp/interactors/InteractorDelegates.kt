/*
 * Holds a list of callbacks of any type and lets callers add, remove and iterate them. Each of
 * these takes a synchronize flag: when it is true, add and remove take the write lock and
 * iteration takes the read lock, so several iterations can run together but not alongside a
 * change. Without the flag, the list is used directly.
 */
package normeto.plus.mvp.interactors

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

class InteractorDelegates<Callback> {

    private val lock = ReentrantReadWriteLock()

    private val callbacks = arrayListOf<Callback>()

    fun addCallback(callback: Callback, synchronize: Boolean = false) {
        if (synchronize) {
            lock.write { callbacks.add(callback) }
        } else {
            callbacks.add(callback)
        }
    }

    fun removeCallback(callback: Callback, synchronize: Boolean = false) {
        if (synchronize) {
            lock.write { callbacks.remove(callback) }
        } else {
            callbacks.remove(callback)
        }
    }

    @JvmOverloads
    fun forEachCallback(block: (Callback) -> Unit) = forEachCallback(block, false)

    fun forEachCallback(block: (Callback) -> Unit, synchronize: Boolean = false) {
        if (synchronize) {
            lock.read {
                callbacks.forEach(block)
            }
        } else {
            callbacks.forEach(block)
        }
    }

    fun callbacksCount() = callbacks.size

    fun removeAllCallbacks() {
        callbacks.clear()
    }

}
