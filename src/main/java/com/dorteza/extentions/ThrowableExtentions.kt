/*
 * Turns a throwable into text: either its full printed stack trace, or its message with null
 * replaced by an empty string.
 */
package com.dorteza.extentions

import java.io.PrintWriter
import java.io.StringWriter

fun Throwable.generateStackTrace(): String {
    val writer = StringWriter()
    val printWriter = PrintWriter(writer, true)
    printStackTrace(printWriter)

    return writer.buffer.toString()
}

fun Throwable.generateMessage() = this.message ?: ""
