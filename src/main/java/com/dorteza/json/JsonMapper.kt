/*
 * Wraps raw JSON text and reads it lazily: the text is parsed only once, on first use, and each
 * typed view or check is computed on demand. Keyed accessors read a value from the parsed object,
 * turn it back into text with String.valueOf and wrap that in a new mapper. Nested objects, arrays
 * and scalars are therefore all read the same way. A missing key becomes the text "null".
 */
package com.dorteza.json

import net.minidev.json.JSONArray
import net.minidev.json.JSONObject
import net.minidev.json.JSONValue

class JsonMapper(val string: String) {
    private val parsed by lazy {
        JSONValue.parse(string)
    }

    val isValid by lazy { JSONValue.isValidJson(string) }
    val isArray by lazy { parsed is JSONArray }
    val isJson by lazy { parsed is JSONObject }

    /**
     * Throws ClassCastException if the text did not parse to an object, so check isJson before
     * using it.
     */
    val json by lazy {
        parsed as JSONObject
    }

    val jsonArray by lazy {
        parsed as JSONArray
    }

    /**
     * Each isX check tries the conversion and returns false on any failure, printing the stack
     * trace.
     */
    val isInt by lazy {
        try {
            string.toInt()
            true
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    val isDouble by lazy {
        try {
            string.toDouble()
            true
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    val isFloat by lazy {
        try {
            string.toFloat()
            true
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    val isByte by lazy {
        try {
            string.toByte()
            true
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    /**
     * toBoolean never rejects input, so validity comes from an exact, case-insensitive match with
     * true or false.
     */
    val isBool by lazy {
        try {
            string.toBoolean()
            string.equals("true", ignoreCase = true) || string.equals("false", ignoreCase = true)
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    fun asDouble() = string.toDouble()
    fun asFloat() = string.toFloat()
    fun asInt() = string.toInt()
    fun asByte() = string.toByte()
    fun asBool() = string.toBoolean()

    fun containsKey(key: String) = json.containsKey(key)

    /**
     * Each array element is turned back into text and handed to mapper wrapped in its own
     * JsonMapper.
     */
    fun <T> asArray(mapper: (JsonMapper) -> T): List<T> {
        return jsonArray
            .map {
                mapper(
                    JsonMapper(
                        java.lang.String.valueOf(it)
                    )
                )
            }
    }

    operator fun get(key: String) = JsonMapper(
        java.lang.String.valueOf(json[key])
    )

    fun string(key: String) = JsonMapper(
        java.lang.String.valueOf(json[key])
    ).string

    fun double_(key: String) = JsonMapper(
        java.lang.String.valueOf(json[key])
    ).asDouble()

    fun float_(key: String) = JsonMapper(
        java.lang.String.valueOf(json[key])
    ).asFloat()

    fun int_(key: String) = JsonMapper(
        java.lang.String.valueOf(json[key])
    ).asInt()

    fun byte_(key: String) = JsonMapper(
        java.lang.String.valueOf(json[key])
    ).asByte()

    fun bool(key: String) = JsonMapper(
        java.lang.String.valueOf(json[key])
    ).asBool()
}
