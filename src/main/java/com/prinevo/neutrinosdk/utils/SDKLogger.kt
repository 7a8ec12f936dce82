/*
 * Logging contract with two calls taking a tag and a message, where e also takes a Throwable.
 */
package com.prinevo.neutrinosdk.utils

interface SDKLogger {

    fun i(tag: String, msg: String)

    fun e(tag: String, msg: String, thr: Throwable)
}
