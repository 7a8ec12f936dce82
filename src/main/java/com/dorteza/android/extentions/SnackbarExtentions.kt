/*
 * Exposes Snackbar internals as nullable extension properties: the message text and action button
 * are looked up by Material resource ids inside the bar's view, and the layout is read from a
 * superclass field. Each getter prints any thrown error and returns null instead of passing it on.
 */
package com.dorteza.android.extentions

import android.widget.Button
import android.widget.TextView
import com.google.android.material.R
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

val Snackbar.messagesView: TextView?
    get() {
        return try {
            view.findViewById(R.id.snackbar_text)
        } catch (ex: Throwable) {
            ex.printStackTrace()
            null
        }
    }

val Snackbar.actionView: Button?
    get() {
        return try {
            view.findViewById(R.id.snackbar_action)
        } catch (ex: Throwable) {
            ex.printStackTrace()
            null
        }
    }

// Reads the protected "view" field of BaseTransientBottomBar by reflection
val Snackbar.snackbarLayout: Snackbar.SnackbarLayout?
    get() {
        // If the field is missing or holds something other than a SnackbarLayout, the failure
        // lands in the catch and null is returned.
        return try {
            BaseTransientBottomBar::class.java.getDeclaredField("view")
                    .let {
                        // The field is not public, so without this step get throws
                        // IllegalAccessException.
                        it.isAccessible = true
                        it.get(this)
                    } as Snackbar.SnackbarLayout
        } catch (ex: Throwable) {
            ex.printStackTrace()
            null
        }
    }
