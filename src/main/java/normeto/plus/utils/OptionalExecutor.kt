/*
 * Runs an action at most a set number of times per key. A per-key counter is kept in private
 * SharedPreferences, so the limit holds across launches until resetCounter sets it back to zero.
 */
package normeto.plus.utils

import android.content.Context
import android.content.SharedPreferences

import normeto.plus.application.App

object OptionalExecutor {
    private const val PREFERENCES_KEY = "optional_executor"

    private fun getPreferences(): SharedPreferences {
        return getContext().getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE)
    }

    private fun getContext(): Context {
        return App.instance
    }

    fun byCount(key: String, count: Int, action: () -> Unit) {
        byCount(key, count, Runnable(action))
    }

    fun byCount(key: String, count: Int, runnable: Runnable): Boolean {
        val counter: Int = getInt(key + "_counter", 0)
        // With count 3, calls one to three run the action and return true, and later calls return
        // false. The stored counter is bumped before the action runs.
        if (count > counter) {
            setInt(key + "_counter", counter + 1).also {
                runnable.run()
            }
            return true
        }
        return false
    }

    fun resetCounter(key: String) {
        setInt(key + "_counter", 0)
    }

    private fun getInt(key: String, defValue: Int): Int {
        return getPreferences().getInt(key, defValue)
    }

    private fun setInt(key: String, value: Int) {
        getPreferences().edit().putInt(key, value).apply()
    }
}
