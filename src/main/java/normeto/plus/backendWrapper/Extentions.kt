package normeto.plus.backendWrapper

import com.prinevo.neutrinosdk.server.workers.referral.data.ReferralsPack

/**
 * Yields Long.MAX_VALUE for an empty pack instead of failing on an empty list.
 */
val ReferralsPack.lastUserId: Long
    get() = if (referrals.isEmpty()) Long.MAX_VALUE else referrals[referrals.size - 1].id

fun ReferralsPack.hasReferrals(): Boolean = referrals.isNotEmpty()
