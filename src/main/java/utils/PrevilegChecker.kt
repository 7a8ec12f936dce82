/*
 * Keeps process-wide flags saying whether an identifier is in the developer or tester sets, and
 * runs blocks gated on those flags. init fills the flags once, and later calls to it are ignored.
 */
package utils

import android.util.Log

object PrevilegChecker {

    var debug: Boolean = false
        get() = field
        set(value) {
            // Turning debug on grants tester access. An init that runs afterwards, however,
            // recomputes isTester from the sets and drops that grant.
            if (value)
                isTester = true
            field = value
        }

    @JvmStatic
    var isInitiated: Boolean = false
        private set

    @JvmStatic
    var isDeveloper = false
        private set

    @JvmStatic
    var isTester = false
        private set

    /**
     * execute block for testers and developers
     */
    fun forTester(block: () -> Unit) {
        if (isTester) block()
    }

    /**
     * execute block only for developers
     */
    fun forDeveloper(block: () -> Unit) {
        if (isDeveloper) block()
    }

    fun init(identifier: String,
             testers: Set<String>,
             developers: Set<String>) {
        if (isInitiated.not()) {
            isInitiated = true
            isDeveloper = developers.contains(identifier)
            // Developers also count as testers, so forTester blocks run for them too.
            isTester = isDeveloper ||
                        testers.contains(identifier)

            if (debug) {
                Log.i(TAG, "initiated")
                Log.i(TAG, "is developer: $isDeveloper")
                Log.i(TAG, "is tester: $isTester")
                Log.i(TAG, "identifier: $identifier")
            }
        }
    }

    private const val TAG = "PrevilegChecker"
}
