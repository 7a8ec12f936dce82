/*
 * Delegate that stores one Int in a SharedPreferences instance, using the given name as key or
 * else the name of the property it backs.
 */
package com.dorteza.android.delegates

import android.content.SharedPreferences

import kotlin.reflect.KProperty

public class IntPreference(
    public val preferences: SharedPreferences,
    public val defaultValue: Int,
    public val name: String? = null
) {
    /**
     * With name left null, `var count by IntPreference(prefs, 0)` reads and writes the key
     * "count".
     */
    public operator fun getValue(thisRef: Any?, property: KProperty<*>): Int =
        preferences.getInt(name ?: property.name, defaultValue)

    public operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
        preferences.edit().putInt(name ?: property.name, value).apply()
    }
}
