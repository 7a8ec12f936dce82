/*
 * Stores long values in the SharedPreferences file named by PREFERENCES_NAME, which is fetched
 * through AbsPreferences on every access. Writes go through apply().
 */
package normeto.plus.utils

import android.content.SharedPreferences

object LongsPreferences: AbsPreferences() {
    private var PREFERENCES_NAME = "app_longs"

    const val LAST_EARNED_POINTS_TIME: String = "last_earned_points_time"
    const val BOOST_ITEM_NUMBER: String = "boost_item_number"

    /**
     * get relies on this map for its default. A key missing here makes the !! throw
     * NullPointerException, so each key read through get must be registered in init.
     */
    private val DEFAULT_VALUES = HashMap<String, Long>()

    init {
        DEFAULT_VALUES[LAST_EARNED_POINTS_TIME] = 0L
        DEFAULT_VALUES[BOOST_ITEM_NUMBER] = -1L
    }

    fun set(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    operator fun get(key: String): Long {
        return preferences.getLong(key, DEFAULT_VALUES[key]!!)
    }

    fun getCustom(key: String, defaultValue: Long): Long? {
        return preferences.getLong(key, defaultValue)
    }

    private val preferences: SharedPreferences
        get() = AbsPreferences.getPreferences(PREFERENCES_NAME)
}
