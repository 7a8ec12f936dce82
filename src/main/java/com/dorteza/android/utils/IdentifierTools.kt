/*
 * Keeps one 64-character identifier in private SharedPreferences, stored as Base64 next to a
 * Base64 SHA-256 hex hash of it. init must run before identifier is read. When a stored pair
 * exists, it is decoded and checked for length and hash. When nothing is stored, a valid pair read
 * from a file on external storage under the package name is adopted, and otherwise a random
 * alphanumeric value is generated. Stored data that is inconsistent or fails a check raises Error
 * instead of being replaced.
 */
package com.dorteza.android.utils

import android.content.Context
import android.os.Environment
import android.util.Log

import com.dorteza.extentions.checkSHA256Hex
import com.dorteza.extentions.fromBase64
import com.dorteza.extentions.sha256Hex
import com.dorteza.extentions.toBase64
import com.dorteza.utils.RandomStringUtils

import java.io.BufferedReader
import java.io.File
import java.io.FileReader

object IdentifierTools {

    /**
     * Appended to the preference file name and both keys, so changing it leaves values stored
     * under earlier names unread.
     */
    private const val VERSION = 3
    private const val PREFERENCES_NAME = "dasfnjadftysvfnvasvfnshbvhjadsff_v$VERSION"
    private const val IDENTIFIER_KEY = "bhjefbewfbrckythjwfhjrbf_v$VERSION"
    private const val HASH_SUM_KEY = "bfjbvregrbfuyvgrthhbvbvg_v$VERSION"
    private const val IDENTIFIER_LENGTH = 64

    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var identifier: String
        private set

    private const val TAG = "IdentifierTools"

    /**
     * Turns on logging, including the identifier itself, and creation of the missing external
     * path.
     */
    var debug = false

    fun init(context: Context): String {
        identifier = getCachedIdentifier(context)

        return identifier
    }

    /**
     * Clears the stored pair only; the in-memory identifier stays until the next init, which then
     * tries the external file or generates a new value.
     */
    fun reset(context: Context) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().apply()
    }

    private fun getCachedIdentifier(context: Context): String {
        val preferences =
            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

        // With both keys present the stored pair must decode and verify; there is no fallback to
        // regeneration.
        if (preferences.contains(HASH_SUM_KEY) && preferences.contains(IDENTIFIER_KEY)) {
            val encodedIdentifier = preferences.getString(IDENTIFIER_KEY, null)
            val encodedIdentifierHash = preferences.getString(HASH_SUM_KEY, null)

            if (encodedIdentifier.isNullOrEmpty() || encodedIdentifierHash.isNullOrEmpty()) {
                throw Error("Fuck!")
            }

            // Both values were written Base64-encoded, so they are decoded before the length and
            // hash checks.
            val identifier = encodedIdentifier.fromBase64()
            val identifierHash = encodedIdentifierHash.fromBase64()

            if (identifier.isEmpty() || identifierHash.isEmpty()) {
                throw Error("Fuck!")
            }

            checkIdentifierLength(identifier)
            checkIdentifierHash(identifier, identifierHash)

            return identifier
        } else {
            // extracting
            val extractedIdentifier = getExternalIdentifier(context)
            // A valid external identifier takes priority here even when one of the two keys is
            // already stored, and it overwrites that key.
            if (extractedIdentifier != null) {
                val extractedIdentifierHash = extractedIdentifier.sha256Hex()
                val editor = preferences.edit()
                editor.putString(IDENTIFIER_KEY, extractedIdentifier.toBase64())
                editor.putString(
                    HASH_SUM_KEY,
                    extractedIdentifierHash.toBase64()
                )
                // apply writes asynchronously, so the value is returned without waiting for the
                // write to finish.
                editor.apply()

                return extractedIdentifier
            } else if (preferences.contains(HASH_SUM_KEY)) {
                // Exactly one key stored and no usable external file: the state is treated as
                // inconsistent.
                throw Error("Fuck!")
            } else if (preferences.contains(IDENTIFIER_KEY)) {
                throw Error("Fuck!")
            } else {
                // Neither key is stored, so a new random value is stored together with its hash.
                val identifier = generateIdentifier()
                val identifierHash = identifier.sha256Hex()

                val editor = preferences.edit()
                editor.putString(IDENTIFIER_KEY, identifier.toBase64())
                editor.putString(HASH_SUM_KEY, identifierHash.toBase64())
                editor.apply()

                return identifier
            }
        }
    }

    private fun getExternalIdentifier(context: Context): String? {
        try {
            val file = getFakeIdentifierFile(context) ?: return null

            if (debug) {
                Log.i(TAG, "fake identifier path: ${file.absolutePath}")
            }

            if (!file.exists()) {
                if (debug) {
                    file.createNewFile()
                }

                return null
            }

            // The first line holds the Base64 identifier and the second holds the Base64 hash; a
            // missing line reads as null and leads to a null result.
            val br = BufferedReader(FileReader(file))
            val encodedIdentifier = br.readLine()
            val encodedIdentifierHash = br.readLine()

            if (encodedIdentifier != null && encodedIdentifierHash != null) {
                val identifier = encodedIdentifier.fromBase64()
                val identifierHash = encodedIdentifierHash.fromBase64()

                if (debug) {
                    Log.i(TAG, "extracted encoded identifier: $encodedIdentifier")
                    Log.i(TAG, "extracted encoded identifier hash: $encodedIdentifierHash")
                    Log.i(TAG, "extracted decoded identifier: $identifier")
                    Log.i(TAG, "extracted decoded identifier hash: $identifierHash")
                }

                // The pair is accepted only when the identifier is exactly 64 characters and the
                // second line equals its SHA-256 hex; every other case falls through to null.
                if (identifier.length == IDENTIFIER_LENGTH) {
                    if (identifierHash == identifier.sha256Hex()) {
                        return identifier
                    } else {
                        if (debug) {
                            Log.e(
                                TAG,
                                "extracted identifier hash broken [$identifierHash != ${identifier.sha256Hex()}]!"
                            )
                        }
                    }
                } else if (debug) {
                    Log.e(
                        TAG,
                        "extracted identifier length broken [${identifier.length}]!"
                    )
                }
            }
        } catch (t: Throwable) {
            // Any failure while reading or decoding yields null, so the caller falls back to the
            // next option.
            if (debug) {
                Log.e(TAG, "", t)
            }
        }

        return null
    }

    private fun checkIdentifierLength(identifier: String) {
        if (identifier.length != IDENTIFIER_LENGTH) {
            throw Error("Fuck")
        }
    }

    private fun checkIdentifierHash(identifier: String, hash: String) {
        if (!identifier.checkSHA256Hex(hash)) {
            throw Error("Fuck!")
        }
    }

    private fun getFakeIdentifierFile(context: Context): File? {
        var file: File? = File(
            Environment.getExternalStorageDirectory(),
            "${context.packageName}/identifier"
        )

        // In debug mode a missing path is created as directories, yet this call still returns
        // null.
        if (!file!!.exists()) {
            if (debug) {
                file.mkdirs()
            }

            file = null
        }

        return file
    }

    private fun generateIdentifier(): String {
        return RandomStringUtils.randomAlphanumeric(IDENTIFIER_LENGTH)
    }
}
