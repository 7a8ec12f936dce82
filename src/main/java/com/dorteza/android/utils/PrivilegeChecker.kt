/*
 * Classifies the current identifier as developer, tester or neither, using sets passed in once.
 * forTester and forDeveloper run their block only for that role.
 */
package com.dorteza.android.utils

import android.util.Log

object PrivilegeChecker {

    @JvmStatic
    var isDeveloper: Boolean = false
        private set

    @JvmStatic
    var isTester: Boolean = false
        private set

    @JvmStatic
    var isInitiated: Boolean = false
        private set

    var debug = false

    fun forTester(block: () -> Unit) {
        if (isTester) {
            block()
        }
    }

    fun forDeveloper(block: () -> Unit) {
        if (isDeveloper) {
            block()
        }
    }

    private const val TAG = "PrivilegeChecker"

    fun init(
        identifier: String,
        testers: Set<String>,
        developers: Set<String>
    ) {
        // Only the first call counts; later calls with other sets are ignored.
        if (!isInitiated) {
            isInitiated = true

            isDeveloper = developers.contains(identifier)
            // Developers always count as testers too, so forTester also runs for them.
            isTester = isDeveloper || testers.contains(identifier)

            if (debug) {
                Log.i(TAG, "initiated")
                Log.i(TAG, "is developer: $isDeveloper")
                Log.i(TAG, "is tester: $isTester")
                Log.i(TAG, "identifier: $identifier")
            }
        }
    }
}
