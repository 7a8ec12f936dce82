/*
 * String helpers that pass SHA-256 hashing to StringUtils and Base64 coding to the project's
 * Base64 class, using URL-safe, unwrapped flags.
 */
package com.dorteza.extentions

import com.dorteza.utils.Base64
import com.dorteza.utils.StringUtils

import java.security.NoSuchAlgorithmException

@Throws(NoSuchAlgorithmException::class)
fun String.sha256Hex(): String = StringUtils.sha256Hex(this)
@Throws(NoSuchAlgorithmException::class)
fun String.sha256(): String = StringUtils.sha256(this)

/**
 * Compares the computed hash with the given one by plain string equality, so case and format must
 * match exactly.
 */
@Throws(NoSuchAlgorithmException::class)
fun String.checkSHA256(hash: String) = sha256() == hash
@Throws(NoSuchAlgorithmException::class)
fun String.checkSHA256Hex(hash: String) = sha256Hex() == hash

fun String.toBase64() = Base64.encode(this.toByteArray(), Base64.URL_SAFE + Base64.NO_WRAP).toString(charset("UTF-8"))
fun String.fromBase64() = Base64.decode(this, Base64.URL_SAFE + Base64.NO_WRAP).toString(charset("UTF-8"))
