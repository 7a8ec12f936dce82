/*
 * Decodes URL-safe Base64 bytes; LoaderSecurityProviderImpl calls it before decrypting.
 */
package com.quaroria.engine.loader.security

interface Base64Utils {

    fun decodeURLSafe(source: ByteArray): ByteArray
}
