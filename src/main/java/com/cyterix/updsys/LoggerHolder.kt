/*
 * Forwards errors to a settable Logger and drops them while no instance is set.
 */
package com.cyterix.updsys

object LoggerHolder : Logger {

    @Volatile
    var instance: Logger? = null

    override fun e(tag: String, msg: String, thr: Throwable) {
        (instance)?.e(tag, msg, thr)
    }
}
