/*
 * Collects "label: value" lines into one string for display, with labels read from string
 * resources and values supplied by lambdas. The companion build creates an instance, runs the
 * caller's block against it and returns the accumulated text. Entries are not separated on their
 * own, so the block must call breakLine between them or they run together.
 */
package normeto.plus.activities.settings

import android.content.Context

import androidx.annotation.StringRes

import normeto.plus.R

class AppInfo(val context: Context) {

    /**
     * Shared by every append call and never cleared, so format returns everything added so far and
     * can be called more than once.
     */
    private val builder = StringBuilder()

    fun format(): String = builder.toString()

    fun appVersion(init: () -> String) {
        append(getAppVersion(), init)
    }

    fun userId(init: () -> String) {
        append(getUserId(), init)
    }

    fun backendVersion(init: () -> String) {
        append(getBackendVersion(), init)
    }

    fun engineType(init: () -> String) {
        append(getEngineType(), init)
    }

    fun jsEngineVersion(init: () -> String) {
        append(getJsEngineVersion(), init)
    }

    fun certificate(init: () -> String) {
        // Unlike the other entries, this label is a fixed literal and is not taken from resources.
        append("certificate", init)
    }

    fun breakLine() {
        builder.append("\n")
    }

    /**
     * The value lambda runs only here, at append time, and no newline is added; for example
     * appVersion { "3.2.0-334" } adds the app_version label text, then ": 3.2.0-334".
     */
    private fun append(prefix: String, init: () -> String) {
        builder.append(prefix)
        builder.append(": ")
        builder.append(init())
    }

    private fun getString(@StringRes res: Int): String {
        return context.getString(res)
    }

    private fun getAppVersion(): String {
        return getString(R.string.app_version)
    }

    private fun getUserId(): String {
        return getString(R.string.user_id)
    }

    private fun getBackendVersion(): String {
        return getString(R.string.server_version)
    }

    private fun getEngineType(): String {
        return getString(R.string.engine_type)
    }

    private fun getJsEngineVersion(): String {
        return getString(R.string.js_engine_version)
    }

    companion object {

        fun build(context: Context, init: AppInfo.() -> Unit): String {
            val info = AppInfo(context)
            info.init()
            return info.format()
        }
    }
}
