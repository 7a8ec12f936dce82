/*
 * Forwards each log call to the current instance and drops it while instance is null; getting and
 * setting instance are synchronized.
 */
package com.prinevo.neutrinosdk.utils

object SDKLoggerHolder : SDKLogger {

    @get:Synchronized
    @set:Synchronized
    var instance: SDKLogger? = null

    override fun i(tag: String, msg: String) = instance?.i(tag, msg) ?: Unit

    override fun e(tag: String, msg: String, thr: Throwable) = instance?.e(tag, msg, thr) ?: Unit
}
