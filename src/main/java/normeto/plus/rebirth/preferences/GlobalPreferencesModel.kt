/*
 * Stores GlobalPreferences through Kotpref delegates: each property access reads or writes the
 * store named by kotprefName, and both flags default to false.
 */
package normeto.plus.rebirth.preferences

import android.content.Context

import com.chibatching.kotpref.KotprefModel

class GlobalPreferencesModel(context: Context) : KotprefModel(context), GlobalPreferences {
	override var acceptedPrivacyPolicy by booleanPref(default = false, key = "privacy_policy.accepted")
	override var acceptedTermsOfUse by booleanPref(default = false, key = "terms_of_use.accepted")
	/**
	 * Values are found by their key string, so changing a key leaves earlier saved values unread.
	 */
	override var attachedEmailAddress by stringPref(default = GlobalPreferences.NO_EMAIL_ADDRESS, key = "atteched_email_address")

	override val kotprefName: String get() = "app.preferences_v2"
}
