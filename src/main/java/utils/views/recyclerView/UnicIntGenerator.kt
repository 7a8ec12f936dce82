/*
 * Hands out a distinct int on each call, rising from Int.MIN_VALUE, under a lock.
 */
package utils.views.recyclerView

object UnicIntGenerator {

    private val lock = Any()
    private var counter = Integer.MIN_VALUE

    fun generate(): Int {
        synchronized(lock) {
            return counter++
        }
    }
}
