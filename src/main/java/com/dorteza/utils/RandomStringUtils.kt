package com.dorteza.utils

import java.security.SecureRandom

object RandomStringUtils {

    private const val ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

    private val random = SecureRandom()

    fun randomAlphanumeric(count: Int): String =
        String(CharArray(count) { ALPHANUMERIC[random.nextInt(ALPHANUMERIC.length)] })
}
