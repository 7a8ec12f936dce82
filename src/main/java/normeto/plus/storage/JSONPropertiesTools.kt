/*
 * Converts loosely typed property values into ints, longs, strings and booleans, falling back to a
 * caller-supplied default. Every method returns the default when the value is null. The number
 * parsers also return it, after printing the stack trace, when the value's text is not a valid
 * number. extractJsonInt first turns text into a JSON object and then reads one field from it.
 */
package normeto.plus.storage

import net.minidev.json.JSONObject
import net.minidev.json.JSONValue

class JSONPropertiesTools {
    companion object {
        @JvmStatic
        fun extractJsonInt(json: Any?, key: String, defValue: Int): Int {
            json ?: return defValue
            // Text, as the properties container gives it, is parsed first. Anything but a JSON
            // object returns defValue.
            val jsonObject = (if (json is String) JSONValue.parse(json) else json) as? JSONObject ?: return defValue
            try {
                // A missing field becomes the text "null", which fails to parse, so defValue is
                // returned.
                return java.lang.Integer.parseInt(jsonObject[key].toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return defValue
        }

        @JvmStatic
        fun extractInt(value: Any?, defValue: Int): Int {
            value ?: return defValue
            try {
                // Text such as "12.5", or a number beyond the Int range, throws
                // NumberFormatException and falls back to defValue.
                return java.lang.Integer.parseInt(value.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return defValue
        }

        @JvmStatic
        fun extractLong(value: Any?, defValue: Long): Long {
            value?: return defValue
            try{
                return java.lang.Long.parseLong(value.toString())
            }catch (e: Exception){
                e.printStackTrace()
            }
            return defValue
        }

        @JvmStatic
        fun extractString(value: Any?, defValue: String): String {
            value?: return defValue
            try{
                return value.toString()
            }catch (e: Exception){
                e.printStackTrace()
            }
            return defValue
        }

        @JvmStatic
        fun extractBoolean(value: Any?, defValue: Boolean): Boolean {
            value?: return defValue
            try{
                // parseBoolean does not throw: any text other than "true" in any case gives false,
                // not defValue.
                return java.lang.Boolean.parseBoolean(value.toString())
            }catch (e: Throwable){
                e.printStackTrace()
            }
            return defValue
        }
    }
}
