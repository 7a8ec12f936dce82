/*
 * Small View helpers for detaching from a parent, setting visibility and scanning a ViewGroup's
 * children. The id generators gather ids into a set, recursing through getAllViewIds for the
 * absolute variant. They then count up from 0 to the first unused value.
 */
package com.dorteza.android.extentions

import android.view.View
import android.view.ViewGroup

fun View.removeFromParent() {
    val parent = parent
    // A view with no parent, or whose parent is not a ViewGroup, is left untouched.
    if (parent is ViewGroup) {
        try {
            parent.removeView(this)
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.hasParent(): Boolean {
    return parent != null
}

// Smallest id not used by a direct child
fun ViewGroup.generateRelativeUniqueViewId(): Int {
    val ids = HashSet<Int>()
    for (i in 0..childCount - 1) {
        val child = getChildAt(i)
        ids.add(child.id)
    }
    // Example: children with ids 0, 1 and 3 give 2; views without an id report View.NO_ID (-1),
    // which never blocks 0.
    var id = 0
    while (ids.contains(id))
        id++
    return id
}

// Smallest id not used anywhere in the view hierarchy
fun ViewGroup.generateAbsolutUniqueViewId(): Int {
    val ids = HashSet<Int>()
    getAllViewIds(ids, this)
    var id = 0
    while (ids.contains(id))
        id++
    return id
}

/**
 * Recurses depth-first and adds every descendant's id, but not the id of the group it starts from.
 */
private fun getAllViewIds(ids: HashSet<Int>, viewGroup: ViewGroup) {
    for (i in 0..viewGroup.childCount - 1) {
        val child = viewGroup.getChildAt(i)
        ids.add(child.id)
        if (child is ViewGroup)
            getAllViewIds(ids, child)
    }
}

inline fun ViewGroup.any(predicate: (View) -> Boolean): Boolean {
    (0..childCount - 1).forEach {
        if (predicate(getChildAt(it)))
            return true
    }
    return false
}

operator fun ViewGroup.contains(view: View): Boolean {
    (0..childCount - 1).forEach {
        // Compares by identity and looks only at direct children, so an equal view or a grandchild
        // is not found.
        if (getChildAt(it) === view)
            return true
    }
    return false
}
