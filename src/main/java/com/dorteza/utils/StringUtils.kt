package com.dorteza.utils

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object StringUtils {

    /**
     * SHA-256 of the UTF-8 bytes as lower-case hex.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun sha256Hex(str: String): String = digest(str).joinToString("") { "%02x".format(it) }

    /**
     * SHA-256 of the UTF-8 bytes as Base64 without line breaks.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun sha256(str: String): String = String(Base64.encode(digest(str), Base64.NO_WRAP), Charsets.UTF_8)

    private fun digest(str: String): ByteArray =
        MessageDigest.getInstance("SHA-256").digest(str.toByteArray(Charsets.UTF_8))
}
