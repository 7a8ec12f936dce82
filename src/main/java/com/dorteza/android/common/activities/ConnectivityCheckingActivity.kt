package com.dorteza.android.common.activities

import com.dorteza.android.extentions.connectivityManager

/**
 * activities which have to check network connectivity (and reflect changes) should be derived from this one
 */
abstract class ConnectivityCheckingActivity : ViewActivity() {

    protected var monitoringConnectivity = false
    private var isActivityResumed = false

    protected var isNetworkConnected = false
        private set

    open fun onNetworkConnectionChanged(isConnected: Boolean) {
        // to be overriden
    }

    override fun onResume() {
        super.onResume()
        isActivityResumed = true
        // Resuming re-reads the network state, so changes missed while paused are still reported.
        if (monitoringConnectivity) {
            checkConnectivity()
        }
    }

    override fun onPause() {
        super.onPause()
        isActivityResumed = false
    }

    fun checkConnectivity() {
        //do not process connectivity changes if activity is not in resumed state
        if (!isActivityResumed) return

        val activeNetwork = connectivityManager.activeNetworkInfo
        // Counts as connected only when active network info exists and is both available and
        // connected.
        isNetworkConnected = activeNetwork != null
                && activeNetwork.isAvailable
                && activeNetwork.isConnected
        onNetworkConnectionChanged(isNetworkConnected)
    }

    //applies a connectivity change reported from outside the activity
    internal fun networkConnectionChanged(isConnected: Boolean) {
        this.isNetworkConnected = isConnected
        onNetworkConnectionChanged(isConnected)
    }

}
