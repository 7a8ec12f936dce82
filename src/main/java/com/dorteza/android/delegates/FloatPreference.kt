/*
 * Delegate that stores one Float in a SharedPreferences instance, using the given name as key or
 * else the name of the property it backs.
 */
package com.dorteza.android.delegates

import android.content.SharedPreferences

import kotlin.reflect.KProperty

public class FloatPreference(
    public val preferences: SharedPreferences,
    public val defaultValue: Float,
    public val name: String? = null
) {
    public operator fun getValue(thisRef: Any?, property: KProperty<*>): Float =
        preferences.getFloat(name ?: property.name, defaultValue)

    public operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Float) {
        // apply() updates the in-memory value at once and writes to disk in the background, so the
        // next get already sees the new value.
        preferences.edit().putFloat(name ?: property.name, value).apply()
    }
}
