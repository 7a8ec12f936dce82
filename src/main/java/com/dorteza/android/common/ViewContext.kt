package com.dorteza.android.common

import android.content.Context
import android.content.res.Resources
import android.view.View

/**
 * What a view holder or section needs from its screen: a context, an inflater and the theme.
 */
interface ViewContext {
    val context: Context
    val viewInflater: ViewInflater
    val theme: Resources.Theme
}

interface ViewInflater {
    fun inflate(id: Int): View
}
