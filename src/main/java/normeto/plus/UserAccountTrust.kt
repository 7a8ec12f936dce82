/*
 * Turns the cached user trust's two flags, donor and almost empty page, into a status; only the
 * case with neither flag set counts as trusted.
 */
package normeto.plus

import normeto.plus.storage.MemoryCache

object UserAccountTrust {
    private const val LOG_TAG = "UserAccountTrust"

    val isTrusted: Boolean
        get() = status == Status.OK

    @Suppress("IfThenToElvis")
    val status: Status
        get() {
            val userTrust = MemoryCache.userTrust
            // Missing cached trust data is treated as the worst case, the same as a donor with an
            // almost empty page.
            if (userTrust == null) {
                return Status.DONOR_AND_EMPTY_ACCOUNT
            } else {
                if (userTrust.isUserDonor && userTrust.isUserPageAlmostEmpty)
                    return Status.DONOR_AND_EMPTY_ACCOUNT
                else if (userTrust.isUserDonor && !userTrust.isUserPageAlmostEmpty)
                    return Status.USER_DONOR
                else if (!userTrust.isUserDonor && userTrust.isUserPageAlmostEmpty)
                    return Status.EMPTY_ACCOUNT
                else
                    return Status.OK
            }
        }

    enum class Status {
        OK,
        USER_DONOR,
        EMPTY_ACCOUNT,
        DONOR_AND_EMPTY_ACCOUNT
    }
}
