/*
 * Checks a code and version against a signature, and decrypts strings.
 */
package com.quaroria.engine.loader.security

interface LoaderSecurityProvider {

    fun trusted(code: String, version: Int, signature: String): Boolean
    fun decrypt(source: String): String
}
