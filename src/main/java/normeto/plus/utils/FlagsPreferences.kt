/*
 * Stores boolean app flags in a private SharedPreferences file, with index operators so callers
 * can write FlagsPreferences[key] = value. Reads fall back to the key's entry in DEFAULT_VALUES,
 * or to false for keys it lacks, while getCustom takes its default from the caller. The
 * preferences and editor are fetched anew from the application context on every access.
 */
package normeto.plus.utils

import android.content.Context
import android.content.SharedPreferences

import normeto.plus.application.App

object FlagsPreferences : AbsPreferences() {
    private const val PREF_KEY = "app_flags"
    const val IS_SHOW_APPLICATION_INTO_SCREEN = "is_show_application_intro_screen_v3"
    const val IS_AUTHENTICATED_BEFORE = "is_authenticated_before"
    const val IS_CONFIRMED_TERMS_OF_SERVICE = "is_confirmed_terms_of_service"
    const val IS_SHOW_SUBMENU_SCREEN = "is_show_submenu_screen"
    const val IS_FOLLOW_TOP_USERS_AUTOMATICALLY="is_follow_top_users_automatically"
    const val IS_ALARM_MODE_GAINING_CRYSTALS="is_alarm_mode_for_gaining_crystals"

    private val DEFAULT_VALUES = hashMapOf<String, Boolean>(
            IS_SHOW_APPLICATION_INTO_SCREEN to true,
            IS_AUTHENTICATED_BEFORE to false,
            IS_CONFIRMED_TERMS_OF_SERVICE to false,
            IS_FOLLOW_TOP_USERS_AUTOMATICALLY to false,
            IS_ALARM_MODE_GAINING_CRYSTALS to false,
            IS_SHOW_SUBMENU_SCREEN to true
    )

    private val context: Context
        get() = App.instance

    private val editor: SharedPreferences.Editor
        get() = preferences.edit()

    private val preferences: SharedPreferences
        get() = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)

    operator fun set(key: String, value: Boolean) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        editor.putBoolean(key, value).apply()
    }

    operator fun get(key: String): Boolean {
        // For example, IS_SHOW_SUBMENU_SCREEN reads true until it is set, and an unlisted key
        // reads false.
        return preferences.getBoolean(key, DEFAULT_VALUES[key] ?: false)
    }

    fun getCustom(key: String, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }
}
