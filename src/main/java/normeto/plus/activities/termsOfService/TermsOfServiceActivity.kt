package normeto.plus.activities.termsOfService

/**
 * The terms-of-service screen under the name that NavigationRouter's session guard exempts; the
 * screen itself is the one in rebirth's confirmation package.
 */
typealias TermsOfServiceActivity = normeto.plus.rebirth.presentation.confirmation.TermsOfServiceActivity
