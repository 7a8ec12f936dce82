/*
 * Loads the preference screen from XML, fills the app_info entry's summary with version, user and
 * engine text, and gives the logout entry a handler that clears session data and returns to the
 * launch screen.
 */
package normeto.plus.activities.settings

import android.os.Bundle

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import com.dorteza.android.common.activities.ObservingActivity

import normeto.plus.NavigationRouter
import normeto.plus.R
import normeto.plus.backendWrapper.Client

class SettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences)

        // Requires the fragment to be attached, since a null context throws here; with no session
        // the user id shows as the text "null".
        val info = AppInfo.build(context!!) {
            appVersion { "3.2.0-334" }
            breakLine()
            userId { Client.sessionData?.userId.toString() }
        }
        findPreference<Preference>("app_info")?.apply {
            summary = "$info\nEngine: ${Client.jsEngineTypeVersion}"
        }

        findPreference<Preference>("logout")?.apply {
            // The host activity must be an ObservingActivity or the cast throws; returning true
            // marks the click as handled.
            setOnPreferenceClickListener {
                NavigationRouter.resetSessionData()
                NavigationRouter.startLaunchActivity(activity as ObservingActivity)
                return@setOnPreferenceClickListener true
            }
        }
    }
}
