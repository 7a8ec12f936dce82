/*
 * Carries one page of Referral items, flags for adjacent pages and the id for the next page.
 */
package normeto.plus.storage.entities

import com.prinevo.neutrinosdk.server.workers.referral.data.Referral

data class ReferralsPack(
        val list: List<Referral>,
        val hasNext: Boolean,
        val hasPrevious:Boolean,
        val nextId: Long
)
