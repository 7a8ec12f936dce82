/*
 * Contract for app-wide flags that record policy acceptance, plus an attached email address.
 */
package normeto.plus.rebirth.preferences

interface GlobalPreferences {
    var acceptedPrivacyPolicy: Boolean
    var acceptedTermsOfUse: Boolean
    var attachedEmailAddress: String

    companion object {
        const val NO_EMAIL_ADDRESS = ""
    }
}
