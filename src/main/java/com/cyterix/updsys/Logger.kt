/*
 * Receives error reports made of a tag, a message and the causing throwable.
 */
package com.cyterix.updsys

interface Logger {
    fun e(tag: String, msg: String, thr: Throwable)
}
