/*
 * Factory functions build typed preference delegates, each bound to a SharedPreferences file
 * chosen by name. Every factory resolves its file through preferencesByName when the delegate is
 * created, not when the property is first read. Files are opened through ContextProvider.context
 * and cached by name, so delegates that name the same file share one instance. Unless told
 * otherwise, each delegate uses the file "preferences", the property's own name as key, and a
 * zero, false or null default.
 */
package com.dorteza.android.delegates

import android.content.SharedPreferences

import com.dorteza.android.ContextProvider

import java.util.HashMap

public object SharedPreferencesDelegates {
    public const val PREFERENCES_NAME: String = "preferences"

    public const val INT_DEFAULT_VALUE: Int = 0
    public const val LONG_DEFAULT_VALUE: Long = 0L
    public const val FLOAT_DEFAULT_VALUE: Float = 0f
    public const val BOOLEAN_DEFAULT_VALUE: Boolean = false
    @JvmField
    public val STRING_DEFAULT_VALUE: String? = null

    /**
     * Maps each file name to its opened SharedPreferences; entries are never removed.
     */
    private val preferencesCache: HashMap<String, SharedPreferences> = HashMap()

    /**
     * Leaving valueName null makes the delegate use the delegated property's name as key.
     */
    public fun forInt(
        preferencesName: String = PREFERENCES_NAME,
        valueName: String? = null,
        defaultValue: Int = INT_DEFAULT_VALUE
    ): IntPreference = IntPreference(
        preferences = preferencesByName(preferencesName),
        defaultValue = defaultValue,
        name = valueName
    )

    public fun forLong(
        preferencesName: String = PREFERENCES_NAME,
        valueName: String? = null,
        defaultValue: Long = LONG_DEFAULT_VALUE
    ): LongPreference = LongPreference(
        preferences = preferencesByName(preferencesName),
        defaultValue = defaultValue,
        name = valueName
    )

    public fun forFloat(
        preferencesName: String = PREFERENCES_NAME,
        valueName: String? = null,
        defaultValue: Float = FLOAT_DEFAULT_VALUE
    ): FloatPreference = FloatPreference(
        preferences = preferencesByName(preferencesName),
        defaultValue = defaultValue,
        name = valueName
    )

    public fun forString(
        preferencesName: String = PREFERENCES_NAME,
        valueName: String? = null,
        defaultValue: String? = STRING_DEFAULT_VALUE
    ): StringPreference = StringPreference(
        preferences = preferencesByName(preferencesName),
        defaultValue = defaultValue,
        name = valueName
    )

    public fun forBoolean(
        preferencesName: String = PREFERENCES_NAME,
        valueName: String? = null,
        defaultValue: Boolean = BOOLEAN_DEFAULT_VALUE
    ): BooleanPreference = BooleanPreference(
        preferences = preferencesByName(preferencesName),
        defaultValue = defaultValue,
        name = valueName
    )

    // Opens each preferences file once (private mode) and reuses it afterwards.
    public fun preferencesByName(preferencesName: String): SharedPreferences =
        preferencesCache.getOrPut(preferencesName) {
            // getOrPut runs this block only when the name is missing, so the context is read once
            // per file name.
            ContextProvider.context.getSharedPreferences(
                preferencesName,
                0
            )!!
        }
}
