// Stand-in for Crashlytics, a crash report service that no registry serves and that is not
// rebuilt: the exception goes to the log only.
package com.crashlytics.android

import android.util.Log

object Crashlytics {
    @JvmStatic
    fun logException(throwable: Throwable?) {
        Log.w("Crashlytics", throwable)
    }
}
