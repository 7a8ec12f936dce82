package normeto.plus.model

import org.json.JSONObject

/**
 * True when the key is there and its value is not JSON null.
 */
fun JSONObject.existsNotNull(key: String): Boolean = has(key) && !isNull(key)

/**
 * The string under the key, or null when the key is missing or its value is JSON null.
 */
fun JSONObject.getNullableString(key: String): String? = if (existsNotNull(key)) getString(key) else null
