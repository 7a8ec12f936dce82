/*
 * Loads typefaces from app assets through ContextProvider's context, caches them by asset path and
 * applies them to views. applyTypeface walks each given view: a TextView gets the typeface, a
 * ViewGroup is recursed into, and other views are skipped.
 */
package com.dorteza.android.helpers

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorteza.android.DortezaConfig
import com.dorteza.android.ContextProvider

object TypefaceHelper {
    private var LOG_TAG = "TypefaceHelper"

    private val context: Context
        get() = ContextProvider.context
    private val cache = HashMap<String, Typeface>()

    fun applyTypeface(path: String, vararg views: View?) {
        // If loading fails, no view is changed and the call returns quietly.
        getTypeface(path)?.let { typeface ->
            views.filterNotNull().forEach { applyTypeface(typeface, it) }
        }
    }

    private fun applyTypeface(typeface: Typeface, view: View) {

        if (view is TextView)
            view.typeface = typeface
        else if (view is ViewGroup) {
            for (i in 0..view.childCount - 1) {
                val child = view.getChildAt(i)
                applyTypeface(typeface, child)
            }
        }
    }

    fun getTypeface(path: String): Typeface? {
        try {
            return when {
                // A failed load is never stored, so the next call with that path tries the asset
                // again.
                !cache.containsKey(path) ->
                    newTypeface(path)?.also { cache[path] = it }
                else ->
                    cache[path]
            }
        } catch (ex: Throwable) {
            // Errors are logged only when the config flag is on; the caller gets null either way.
            if (DortezaConfig.logsEnabled)
                Log.e(LOG_TAG, "", ex)
            return null
        }
    }

    private fun newTypeface(path: String): Typeface? =
            Typeface.createFromAsset(context.assets, path)
}
