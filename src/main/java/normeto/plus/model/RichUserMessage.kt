/*
 * Parses JSON payloads into user messages, each either a toast or a dialog, and offers factory
 * helpers for building them in code. Parsing starts at ofRaw or of, which reads displayType and
 * passes the matching nested object to Toast.of or Dialog.of. Each of those calls Action.ofRaw on
 * the same object, and Action.of maps its type through Type.of. Bad input surfaces as
 * ParseMessageException or as org.json's JSONException.
 */
package normeto.plus.model

import android.graphics.drawable.Drawable
import java.io.Serializable
import java.util.Locale
import org.json.JSONObject

sealed class RichUserMessage : Serializable {

    /**
     * Mutable, so a caller can change it after building or parsing; every constructor defaults it
     * to DEFAULT.
     */
    abstract var emotion: Emotion

    companion object {
        @JvmStatic
        inline fun toast(
            message: CharSequence,
            duration: Toast.Duration = Toast.Duration.SHORT,
            emotion: Emotion = Emotion.DEFAULT
        ) = Toast(message, duration, null, emotion)


        /**
         * Action has no default and comes after defaulted parameters, so Kotlin callers pass it by
         * name, e.g. toast("Saved", action = a).
         */
        @JvmStatic
        inline fun toast(
            message: CharSequence,
            duration: Toast.Duration = Toast.Duration.SHORT,
            emotion: Emotion = Emotion.DEFAULT,
            action: Action
        ) = Toast(message, duration, action, emotion)


        @JvmStatic
        inline fun dialog(
            title: CharSequence,
            message: String
        ) = Dialog(title, message)


        @JvmStatic
        inline fun dialog(
            title: CharSequence,
            message: String,
            action: Action?
        ) = Dialog(title, message, action = action)


        @JvmStatic
        inline fun dialog(
            message: String
        ) = Dialog(null, message)

        /**
         * Returns null only when existsNotNull rejects the richUserMessage key; a present but
         * malformed entry still throws from of.
         */
        @JvmStatic
        fun ofRaw(json: JSONObject): RichUserMessage? =
            when (json.existsNotNull("richUserMessage")) {
                true -> of(json.getJSONObject("richUserMessage"))
                false -> null
            }

        @JvmStatic
        fun of(json: JSONObject): RichUserMessage {
            // A missing displayType makes getString throw JSONException rather than
            // ParseMessageException.
            val rawType = json.getString("displayType")
            // Locale.US keeps lowercasing independent of the device language, so "TOAST" matches
            // "toast"; the matched name is also the key of the nested object parsed.
            return when (rawType.toLowerCase(Locale.US)) {
                "toast" -> Toast.of(json.getJSONObject("toast"))
                "dialog" -> Dialog.of(json.getJSONObject("dialog"))
                else -> throw ParseMessageException("User message type [$rawType] is not supported!")
            }
        }

        class ParseMessageException(message: String) : Exception(message)
    }

    data class Toast(
        val message: CharSequence,
        val duration: Duration,
        val action: Action?,
        override var emotion: Emotion = Emotion.DEFAULT
    ) : RichUserMessage(), Serializable {
        enum class Duration : Serializable {
            SHORT, INDEFINITE, LONG;

            companion object {
                /**
                 * Matching is case-insensitive; null and any unrecognised value, e.g. "medium",
                 * fall back to LONG rather than failing.
                 */
                @JvmStatic
                fun of(duration: String?) =
                    when (duration?.toLowerCase()) {
                        "short" -> SHORT
                        "indefinite" -> INDEFINITE
                        else -> LONG
                    }
            }
        }

        companion object {
            @JvmStatic
            fun of(json: JSONObject): Toast {
                val message = json.getString("message")
                val duration = Duration.of(json.getNullableString("duration"))
                val action = Action.ofRaw(json)

                // Emotion is not read from JSON, so parsed toasts keep DEFAULT.
                return Toast(message, duration, action)
            }
        }
    }

    data class Dialog(
        val title: CharSequence? = null,
        val message: CharSequence,
        val pictureURL: String? = null,
        val picture: Drawable? = null,
        val action: Action? = null,
        override var emotion: Emotion = Emotion.DEFAULT
    ) : RichUserMessage(), Serializable {
        companion object {
            @JvmStatic
            fun of(json: JSONObject): Dialog {
                val title = json.getNullableString("title")
                val message = json.getString("message")
                // Only the URL is parsed; picture is never set here and stays null.
                val pictureURL = json.getNullableString("pictureURL")
                val action = Action.ofRaw(json)
                return Dialog(title, message, pictureURL, action = action)
            }
        }
    }

    data class Action(val text: CharSequence, val link: String, val type: Type) : Serializable {
        /**
         * Guards direct construction. Parsed actions are checked earlier in of, so they fail there
         * with ParseMessageException instead of IllegalArgumentException.
         */
        init {
            if (text.isBlank()) throw IllegalArgumentException("Text is empty!")
            if (link.isBlank()) throw IllegalArgumentException("Link is empty!")
        }

        companion object {
            @JvmStatic
            fun ofRaw(json: JSONObject): Action? =
                when (json.existsNotNull("action")) {
                    true -> of(json.getJSONObject("action"))
                    false -> null
                }


            @JvmStatic
            fun of(json: JSONObject): Action {
                // Values are trimmed first, so "  " becomes blank and is rejected below; a null
                // result is rejected the same way by isNullOrBlank.
                val text = json.getNullableString("text")?.trim()
                val link = json.getNullableString("link")?.trim()
                return when {
                    text.isNullOrBlank() -> throw ParseMessageException("Toast action text [$text] is not supported!")
                    link.isNullOrBlank() -> throw ParseMessageException("Toast action link [$link] is not supported!")
                    else -> {
                        // An absent or unknown type does not fail the action; Type.of maps it to
                        // UNDEFINED.
                        val type = Type.of(json.getNullableString("type"))

                        Action(text, link, type)
                    }
                }
            }
        }
    }

    enum class Type(val stringValue: String) : Serializable {
        INTERNAL("internal"), EXTERNAL("external"), UNDEFINED("undefined");


        companion object {
            /**
             * Compares against each constant's stringValue ignoring case, so "External" gives
             * EXTERNAL, while null or "other" gives UNDEFINED.
             */
            @JvmStatic
            fun of(stringValue: String?) =
                values().firstOrNull { it.stringValue.equals(stringValue, ignoreCase = true) } ?: UNDEFINED
        }
    }

    enum class Emotion : Serializable {
        POSITIVE, NEGATIVE, DEFAULT
    }
}
