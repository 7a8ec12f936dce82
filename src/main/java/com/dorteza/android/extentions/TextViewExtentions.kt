/*
 * Sets one compound drawable on one side of a TextView, sized to the drawable's intrinsic bounds.
 */
package com.dorteza.android.extentions

import android.graphics.drawable.Drawable
import android.widget.TextView

fun TextView.setDrawableLeft(drawable: Drawable) {
    // Passing null for the other three sides clears whatever they held, so after each call only
    // one side has a drawable.
    setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
}

fun TextView.setDrawableTop(drawable: Drawable) {
    setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
}

fun TextView.setDrawableRight(drawable: Drawable) {
    setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
}

fun TextView.setDrawableBottom(drawable: Drawable) {
    setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable)
}
