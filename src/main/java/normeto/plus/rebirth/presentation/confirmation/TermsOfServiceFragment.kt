/*
 * Terms-of-use screen that loads terms-of-use.html and offers confirmation only while
 * acceptedTermsOfUse is false. Confirming persists that flag, so later openings show the disabled
 * accepted button.
 */
package normeto.plus.rebirth.presentation.confirmation

import org.koin.android.ext.android.inject

import normeto.plus.R
import normeto.plus.rebirth.preferences.GlobalPreferences

class TermsOfServiceFragment : ConfirmationFragment() {
    private val preferences: GlobalPreferences by inject()

    override fun getToolbarTitle(): String = getString(R.string.frg_terms_of_user_toolbar_title)
    override fun getToolbarSubtitle(): String? = null
    override fun getHtmlFilePath(): String = "terms-of-use.html"
    /**
     * The flag is read once per view creation, in onViewCreated.
     */
    override fun getConfirmButtonText(): CharSequence? =
            if (preferences.acceptedTermsOfUse) null
            else getString(R.string.frg_privacy_policy_confirm_action)

    override fun onConfirm() {
        preferences.acceptedTermsOfUse = true
        changeToConfirmed()
    }
}
