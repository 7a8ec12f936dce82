/*
 * Exposes app settings as typed read-only properties over the default shared preferences. Each
 * property reads its key on every access, so values changed on the settings screen are seen at
 * once, and the given default is returned while a key has never been stored.
 */
package normeto.plus.activities.settings

import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import normeto.plus.application.App

object SettingsManager {

    enum class GainCrystalsMode {
        THREAD,
        ALARM
    }

    /**
     * Created on first use, which needs App.get() to provide a usable context by then.
     */
    val preferences: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(App.get())
    }

    /**
     * The key strings are the only link to stored values; a key that does not match what the
     * settings screen writes always yields the default.
     */
    val isAutomaticHideProfile: Boolean
        get() = preferences.getBoolean("automatic_hide_profile", false)

    val isAutomaticUpdateScreenContent: Boolean
        get() = preferences.getBoolean("automatic_update_screen_content", true)

    val isShouldLoadPhotosInTop: Boolean
        get() = preferences.getBoolean("load_photos_in_top_check_box", true)

    val isShouldLoadPhotosInLikeOrders: Boolean
        get() = preferences.getBoolean("load_photos_in_like_orders_check_box", true)

    val isShouldLoadSelfPhotos: Boolean
        get() = preferences.getBoolean("load_self_photos_check_box", true)

    val isShouldStartGainingAutomatically: Boolean
        get() = preferences.getBoolean("auto_start_earning_points_check_box", false)

    val isShouldResetGainingCrystalsCounterAfterRestart: Boolean
        get() = preferences.getBoolean("reset_counter_after_restarting_crystals", true)

    val useLightMode: Boolean
        get() = preferences.getBoolean("use_light_mode", false)

    val isShowChangeProfileView: Boolean
        get() = preferences.getBoolean("change_profile", false)

}
