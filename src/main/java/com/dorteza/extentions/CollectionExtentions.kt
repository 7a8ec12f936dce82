/*
 * Small list helpers that act on the first element matching a predicate, plus a map formatter.
 */
package com.dorteza.extentions

/**
 * Removes only the first match and then passes its former index to action; with no match, nothing
 * is removed and action is not called.
 */
fun <T> MutableList<T>.useRemovedIndex(predicate: (T) -> Boolean, action: (Int) -> Unit) {
    val index = indices.firstOrNull { predicate(this[it]) } ?: -1

    if (index != -1) {
        this.removeAt(index)
        action(index)
    }
}


fun <T> List<T>.useIndex(predicate: (T) -> Boolean, action: (Int) -> Unit) {
    val index = indexOfFirst(predicate)

    if (index != -1) {
        action(index)
    }
}

fun <T> List<T>.findIndex(predicate: (T) -> Boolean): Int {
    forEachIndexed { index, t ->
        if (predicate(t)) return index
    }
    return -1
}

/**
 * Renders entries as key="value" pairs joined by a comma and a space, e.g. {a=1, b=2} gives
 * [a="1", b="2"]; an empty map gives [empty].
 */
fun <K, V> Map<K, V>.toPrettyString(): String {
    if (isEmpty()) return "[empty]"

    return buildString {
        append("[")
        val iterator = entries.iterator()
        while (iterator.hasNext()) {
            val (key, value) = iterator
                .next()

            append(key)
            append('=')
            append('"')
            append(value)
            append('"')

            if (iterator.hasNext()) {
                append(',')
                append(' ')
            }
        }
        append("]")
    }
}
