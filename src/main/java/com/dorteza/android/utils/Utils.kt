/*
 * Looks up colours and strings by resource id through ContextProvider's context, so callers need
 * no Context of their own.
 */
package com.dorteza.android.utils

import androidx.core.content.ContextCompat

import com.dorteza.android.ContextProvider

fun getResColor(id: Int): Int {
    return ContextCompat.getColor(ContextProvider.context, id)
}

fun getResString(id: Int): String {
    return ContextProvider.context.getString(id)
}

fun getResString(id: Int, vararg formatArgs: Any?): String {
    return ContextProvider.context.getString(id, *formatArgs)
}
