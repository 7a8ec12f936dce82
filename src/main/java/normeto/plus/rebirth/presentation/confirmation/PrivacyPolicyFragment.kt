/*
 * Privacy-policy screen that shows the bundled privacy-policy.html. Until the
 * acceptedPrivacyPolicy flag is set, it offers an active confirm button; tapping it stores the
 * flag and switches the button to its accepted, disabled state.
 */
package normeto.plus.rebirth.presentation.confirmation

import org.koin.android.ext.android.inject

import normeto.plus.R
import normeto.plus.rebirth.preferences.GlobalPreferences

class PrivacyPolicyFragment : ConfirmationFragment() {
    private val preferences: GlobalPreferences by inject()

    override fun getToolbarTitle(): String = getString(R.string.frg_privacy_policy_toolbar_title)
    override fun getToolbarSubtitle(): String? = null
    override fun getHtmlFilePath(): String = "privacy-policy.html"
    override fun getConfirmButtonText(): CharSequence? =
            if (preferences.acceptedPrivacyPolicy) null
            else getString(R.string.frg_privacy_policy_confirm_action)

    override fun onConfirm() {
        preferences.acceptedPrivacyPolicy = true
        changeToConfirmed()
    }
}
