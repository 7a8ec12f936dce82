/*
 * Delegate that stores one Long in a SharedPreferences instance, using the given name as key or
 * else the name of the property it backs.
 */
package com.dorteza.android.delegates

import android.content.SharedPreferences

import kotlin.reflect.KProperty

public class LongPreference(
    public val preferences: SharedPreferences,
    public val defaultValue: Long,
    public val name: String? = null
) {
    /**
     * If the key holds a value of another type, getLong throws ClassCastException instead of
     * returning the default.
     */
    public operator fun getValue(thisRef: Any?, property: KProperty<*>): Long =
        preferences.getLong(name ?: property.name, defaultValue)

    public operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) {
        preferences.edit().putLong(name ?: property.name, value).apply()
    }
}
