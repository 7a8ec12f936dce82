/*
 * Runs a caller's block only while a counter saved in a private SharedPreferences file is below a
 * limit. Inside the block, the code can call apply, apply(count) or reset to update that counter.
 * byCount builds a fresh CoreImpl on each call and runs the block with it as the receiver.
 */
package utils

import android.content.Context
import android.content.SharedPreferences

class OptionalExecutor private constructor(val context: Context) {

    interface Core {

        fun apply()
        fun reset()
        fun apply(count: Int)
    }

    /**
     * Callback form of byCount for callers that cannot pass a Kotlin lambda
     */
    interface Action {
        fun run(core: Core)
    }

    companion object {
        @JvmStatic
        fun with(context: Context) =
            OptionalExecutor(context)
    }

    private class CoreImpl(
        val context: Context,
        key: String,
        val count: Int
    ) : Core {

        companion object {
            private const val PREFERENCES_KEY = "optional_executor"
        }

        override fun apply(count: Int) {
            isCompleted = true
            setInt(key, count)
        }

        /**
         * The counter is stored under the caller's key plus a suffix, and a missing entry reads as
         * 0.
         */
        private val key = "${key}_counter"
        private var isCompleted: Boolean = false
        private val preferences: SharedPreferences
            get() =
                context.getSharedPreferences(
                    PREFERENCES_KEY, Context.MODE_PRIVATE
                )

        private fun getInt(key: String) =
            preferences.getInt(key, 0)

        private fun setInt(key: String, value: Int) =
            preferences.edit().putInt(key, value).apply()

        /**
         * This increments the counter at most once per CoreImpl, so several apply calls inside one
         * block count as a single run. After apply(count) it does nothing.
         */
        override fun apply() {
            if (!isCompleted) {
                isCompleted = true
                setInt(key, getInt(key) + 1)
            }
        }

        override fun reset() =
            setInt(key, 0)

        fun tryExecute(action: Core.() -> Unit) {
            // Example: with count 3 and a stored value of 2, the block runs and may call apply()
            // to store 3. The next byCount with count 3 then skips the block.
            if (count > getInt(key)) {
                action()
            }
        }
    }

    fun byCount(key: String, count: Int, action: Core.() -> Unit) =
        CoreImpl(context, key, count).tryExecute(action)

    fun byCount(key: String, count: Int, action: Action) =
        byCount(key, count) { action.run(this) }

}
