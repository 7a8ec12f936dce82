/*
 * Reads one attribute from a style resource as a resource id, through the application-wide context
 * held by ContextProvider.
 */
package com.dorteza.android.utils

import android.annotation.SuppressLint
import android.content.res.TypedArray

import com.dorteza.android.ContextProvider

@SuppressLint("Recycle")
fun getResourceIdFromStyleByInline(style: Int, attr: Int): Int {
    var typedArray: TypedArray? = null
    return try {
        typedArray = ContextProvider.context.obtainStyledAttributes(style, intArrayOf(attr))
        // Returns 0 when the style does not set the attribute.
        typedArray.getResourceId(0, 0)
    } finally {
        typedArray?.recycle()
    }
}
