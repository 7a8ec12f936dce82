package com.dorteza.utils

/**
 * Base64 with the flags of android.util.Base64, which does the work.
 */
object Base64 {
    const val NO_WRAP = android.util.Base64.NO_WRAP
    const val URL_SAFE = android.util.Base64.URL_SAFE

    fun encode(input: ByteArray, flags: Int): ByteArray = android.util.Base64.encode(input, flags)

    fun decode(str: String, flags: Int): ByteArray = android.util.Base64.decode(str, flags)
}
