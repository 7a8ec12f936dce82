/*
 * Keeps one process-wide application Context, set by init, and exposes it, its application context
 * and its resources; any getter throws before init.
 */
package com.dorteza.android

import android.content.Context
import android.content.res.Resources

object ContextProvider {

    private lateinit var appContext: Context

    val context: Context
        get() = appContext

    val applicationContext: Context
        get() = appContext.applicationContext

    val resources: Resources
        get() = appContext.resources

    fun init(context: Context) {
        appContext = context.applicationContext
    }
}
