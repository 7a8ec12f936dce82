/*
 * Base for the main activity: logs info and errors under one shared tag and sets up Firebase
 * Analytics during onCreate.
 */
package normeto.plus.activities.main

import android.os.Bundle
import android.util.Log

import com.google.firebase.analytics.FirebaseAnalytics

import normeto.plus.base.activities.MvpBaseActivity

abstract class AbsMainActivity : MvpBaseActivity() {
    companion object {
        const val TAG = "MainActivity"
    }

    protected fun logI(msg: String) {
        Log.i(TAG, msg)
    }

    protected fun logE(msg: String) {
        Log.e(TAG, msg)
    }

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }
}
