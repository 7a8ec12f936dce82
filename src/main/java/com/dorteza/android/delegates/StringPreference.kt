/*
 * Delegate that stores one String in a SharedPreferences instance, using the given name as key or
 * else the name of the property it backs.
 */
package com.dorteza.android.delegates

import android.content.SharedPreferences

import kotlin.reflect.KProperty

public class StringPreference(
    public val preferences: SharedPreferences,
    public val defaultValue: String?,
    public val name: String? = null
) {
    /**
     * orEmpty turns a null result, such as a missing key with the default null, into "", so
     * readers never see null.
     */
    public operator fun getValue(thisRef: Any?, property: KProperty<*>): String =
        preferences.getString(name ?: property.name, defaultValue).orEmpty()

    public operator fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
        preferences.edit().putString(name ?: property.name, value).apply()
    }
}
