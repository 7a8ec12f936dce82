// Stand-in for Firebase Analytics, an analytics service that no registry here serves and that is
// not rebuilt: an instance that records nothing.
package com.google.firebase.analytics

import android.content.Context

class FirebaseAnalytics private constructor() {
    companion object {
        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = FirebaseAnalytics()
    }
}
