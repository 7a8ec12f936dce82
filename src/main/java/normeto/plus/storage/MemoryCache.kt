/*
 * Adds add, update and remove operations for the cached like orders and referral packs on top of
 * MemoryCacheCore. Each operation runs under the matching write lock from lock, and entries are
 * matched by id. Access-level properties are handed to a DataGetter callback, which picks one of
 * two callbacks depending on whether the value is cached.
 */
package normeto.plus.storage

import com.prinevo.neutrinosdk.server.workers.common.data.UserAccessLevelProperties
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder
import com.prinevo.neutrinosdk.server.workers.referral.data.Referral
import com.prinevo.neutrinosdk.server.workers.referral.data.ReferralsPack

import kotlin.concurrent.write

object MemoryCache : MemoryCacheCore() {

    override fun clear() {
        super.clear()
    }

    // The function form that callers also use for these properties.
    @JvmName("userPointsOrNull") fun getUserPoints() = userPoints
    @JvmName("ownerDataOrNull") fun getOwnerData() = ownerData
    @JvmName("userDataOrNull") fun getUserData() = userData

    /**
     * Removes only the first order with a matching id and returns true. Returns false if no order
     * matches.
     */
    fun remove(order: LikeOrder): Boolean = lock.likeOrders.write {
        for (i in 0 until likeOrdersList.size) {
            if (order.id == likeOrdersList[i].id) {
                likeOrdersList.removeAt(i)
                return true
            }
        }
        return false
    }

    // Stops at the first pack from which the referral was removed
    fun remove(referral: Referral): Boolean = lock.referralsPackList.write {
        // Within the pack where a match is found, removeAll drops every referral with that id.
        return referralsPackList.any { pack -> pack.referrals.removeAll { it.id == referral.id } }
    }

    /**
     * Copies seven fields onto the first cached referral with the same id, in place, so existing
     * references see the new values. Returns false when no id matches.
     */
    fun update(referral: Referral): Boolean = lock.referralsPackList.write {

        for (pack: ReferralsPack in referralsPackList) {
            for (tmpReferral: Referral in pack.referrals) {
                if (tmpReferral.id == referral.id) {
                    tmpReferral.avatarURL = referral.avatarURL
                    tmpReferral.userURL = referral.userURL
                    tmpReferral.earnedCrystals = referral.earnedCrystals
                    tmpReferral.invitationDate = referral.invitationDate
                    tmpReferral.nextInviterReward = referral.nextInviterReward
                    tmpReferral.relationId = referral.relationId
                    tmpReferral.userName = referral.userName
                    return true
                }
            }

        }
        return false

    }

    fun forUserAccessLevelProperties(getter: DataGetter<UserAccessLevelProperties>) {
        // let captures the property once, so the null check and onExists see the same value.
        userAccessLevelProperties.let {
            if (it == null) getter.onDoesNotExists()
            else getter.onExists(it)
        }
    }


    /**
     * The replacement is appended at the end, so an updated order changes its position in the
     * list.
     */
    fun updateLikeOrder(order: LikeOrder): Boolean = lock.likeOrders.write {
        likeOrders.find { it.id == order.id }?.let {
            likeOrdersList.remove(it)
            likeOrdersList.add(order)
            return true
        }
        return false
    }

    /**
     * Rejects a duplicate id by returning false, leaving the existing order in place.
     */
    fun addLikeOrder(order: LikeOrder): Boolean = lock.likeOrders.write {
        if (likeOrders.find { it.id == order.id } == null) {
            likeOrdersList.add(order)
            return true
        }
        return false
    }

    /**
     * Both callbacks default to doing nothing, so a subclass overrides only the case it handles.
     */
    abstract class DataGetter<T> {
        open fun onDoesNotExists() {

        }

        open fun onExists(data: T) {
            return
        }
    }

}
