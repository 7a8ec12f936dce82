/*
 * Shows a snackbar, from text or a resource id, on the current activity; it does nothing when none
 * is held.
 */
package com.dorteza.android.common

import com.dorteza.android.common.activities.ViewActivity

object SnackbarHelper {

    private val activity: ViewActivity? get() = ActivityLifeCycleObserver.currentActivity as ViewActivity?

    fun show(msg: String) {
        activity?.showSnackbar(msg)
    }

    fun show(id: Int) {
        activity?.showSnackbar(id)
    }
}
