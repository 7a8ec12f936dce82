/*
 * Builds the developer preference screen from R.xml.preferences_developers and attaches listeners
 * to its keys; every listener returns true to mark the event handled. The same tester check as the
 * hosting activity runs first, so preferences are never inflated for a non-tester. The listeners
 * call shared singletons: subscription storage, the rate-me dialog, AdMob ads and Client session
 * data. The app_info summary is built once, at creation, so later session or engine changes only
 * show after the fragment is recreated.
 */
package normeto.plus.activities.settings.developers

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import normeto.plus.R
import normeto.plus.activities.settings.AppInfo
import normeto.plus.application.AdMobAds
import normeto.plus.backendWrapper.Client
import normeto.plus.dialogs.rateMeDialog.RateMeDialog
import normeto.plus.storage.topSubscriptions.TopSubscriptionsStorageHelper
import normeto.plus.utils.ToastHelper
import com.dorteza.android.common.SnackbarHelper
import utils.PrevilegChecker
import utils.UIThread

/**
 * Developer settings
 */
@Suppress("DEPRECATION")
class DevelopersSettingsFragment : PreferenceFragmentCompat() {

	override fun onCreatePreferences(savedInstanceState: Bundle?,
									 rootKey: String?) {

		checkPermissions()

		addPreferencesFromResource(R.xml.preferences_developers)

		findPreference<Preference>("reset_users_relations")?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
			Thread {
				// The deletion itself runs inside the posted UI-thread block, and the row count it
				// returns goes straight into the snackbar text.
				UIThread.post {
					SnackbarHelper.show("Deleted ${TopSubscriptionsStorageHelper.deleteAll()} rows!")
				}
			}.start()

			return@OnPreferenceClickListener true
		}

		findPreference<Preference>("is_sticker_logs_enabled")?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, _ ->
			ToastHelper.showDeveloperToast("Developer settings: is_sticker_logs_enabled have invalid type!")
			return@OnPreferenceChangeListener true
		}

		findPreference<Preference>("show_rate_me_dialog")?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
			RateMeDialog(activity!!).show()
			return@OnPreferenceClickListener true
		}

		findPreference<Preference>("show_ads")?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
			AdMobAds.show()
			return@OnPreferenceClickListener true
		}

		findPreference<Preference>("show_logs")?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
			return@OnPreferenceClickListener true
		}

		// The builder block appends labelled values in call order, with breakLine calls between
		// them; a null sessionData produces the literal text null for the user id.
		val appInfo = AppInfo.build(context!!) {
			appVersion { "3.2.0-334" }
			breakLine()
			breakLine()
			userId { "${Client.sessionData?.userId}" }
			breakLine()
			engineType { "${Client.engineType}" }
			breakLine()
			jsEngineVersion { "${Client.jsEngineTypeVersion}" }
		}

		findPreference<Preference>("app_info")?.summary = appInfo
	}

	private fun checkPermissions() {
		if (!PrevilegChecker.isTester) {
			ToastHelper.showLong("Fuck you!\nYou will be banned ;-))")

			throw RuntimeException("Несанкционированная попытка открыть настройки девелоперов! ${Client.sessionData}")
		}

	}
}
