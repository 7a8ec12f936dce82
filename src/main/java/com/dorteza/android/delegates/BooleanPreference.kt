/*
 * Delegate that stores one Boolean in a SharedPreferences instance, using the given name as key or
 * else the name of the property it backs.
 */
package com.dorteza.android.delegates

import android.content.SharedPreferences

import kotlin.reflect.KProperty

public class BooleanPreference(
    public val preferences: SharedPreferences,
    public val defaultValue: Boolean,
    public val name: String? = null
) {
    /**
     * A key that was never written yields defaultValue.
     */
    public operator fun getValue(thisRef: Any?, property: KProperty<*>): Boolean =
        preferences.getBoolean(name ?: property.name, defaultValue)

    public operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
        preferences.edit().putBoolean(name ?: property.name, value).apply()
    }
}
