package com.dorteza.android.common.activities

import android.content.Context
import android.content.res.Resources
import android.view.View
import com.dorteza.android.common.ViewContext
import com.dorteza.android.common.ViewInflater

/**
 * Inflates with the activity's own inflater, like ViewActivity.inflate.
 */
fun createViewContext(activity: ViewActivity): ViewContext = object : ViewContext {
    override val context: Context get() = activity
    override val viewInflater: ViewInflater get() = object : ViewInflater {
        override fun inflate(id: Int): View = activity.inflate(id)
    }
    override val theme: Resources.Theme get() = activity.theme
}
