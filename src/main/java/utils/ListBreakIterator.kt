/*
 * Steps a cursor back and forth over a list one item at a time, starting at index 0, or -1 when
 * the list is empty.
 */
package utils

class ListBreakIterator <T>(val prices: List<T>) {

    var position: Int = if (prices.isEmpty()) -1 else 0

    val count: Int get() = prices.size
    val isEmpty: Boolean get() = prices.isEmpty()

    fun hasPrevious(): Boolean {
        return position > 0
    }

    fun hasNext(): Boolean {
        // For an empty list, -1 equals size - 1, so this returns false.
        return position != prices.size - 1
    }

    fun next() {
        if (!hasNext()) throw IllegalStateException("has not next item!")
        position++
    }

    fun previous() {
        if (!hasPrevious()) throw IllegalStateException("has not previous item!")
        position--
    }

    fun get(): T {
        if (position == -1) throw IllegalStateException("is empty!")
        return prices[position]
    }

}
