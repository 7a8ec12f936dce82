package com.quaroria.client.log

/**
 * The log of the engine: its HTTP bridge and the scripts (as `log`) write through it.
 */
fun interface SimpleLogger {

    fun i(tag: String, msg: String)
}
