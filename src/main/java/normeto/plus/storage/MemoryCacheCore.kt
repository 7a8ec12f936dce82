/*
 * Keeps a set of nullable objects, flags, lists and a size-bounded map in memory, each guarded by
 * its own ReentrantReadWriteLock from the nested lock object. Single-value properties take the
 * read lock in the getter and the write lock in the setter for just that field. Lists are held in
 * protected ArrayLists: writers clear and refill them or append under the write lock, and readers
 * get a fresh copy under the read lock, so callers never hold a live list. clear() empties most of
 * this state and is open for subclasses to extend.
 */
package normeto.plus.storage

import android.util.LruCache

import com.prinevo.neutrinosdk.server.workers.common.bonus.data.DailyBonusState
import com.prinevo.neutrinosdk.server.workers.common.data.ClientAppPropertiesContainer
import com.prinevo.neutrinosdk.server.workers.common.data.DailyTip
import com.prinevo.neutrinosdk.server.workers.common.data.NewsCountersContainer
import com.prinevo.neutrinosdk.server.workers.common.data.UserAccessLevelProperties
import com.prinevo.neutrinosdk.server.workers.common.data.UserTrust
import com.prinevo.neutrinosdk.server.workers.common.points.UserPointsData
import com.prinevo.neutrinosdk.server.workers.energy.data.EnergyDelta
import com.prinevo.neutrinosdk.server.workers.energy.data.EnergyStats
import com.prinevo.neutrinosdk.server.workers.energy.data.EnergyToCrystalsExchangeItem
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder
import com.prinevo.neutrinosdk.server.workers.referral.data.InviterStats
import com.prinevo.neutrinosdk.server.workers.referral.data.ReferralStatus
import com.prinevo.neutrinosdk.server.workers.referral.data.ReferralsPack
import com.prinevo.neutrinosdk.server.workers.referral.data.Reward
import com.prinevo.neutrinosdk.server.workers.referral.data.RewardForReferral
import com.prinevo.neutrinosdk.server.workers.top.data.TopPricesPack
import com.prinevo.neutrinosdk.server.workers.top.data.TopUser
import com.prinevo.neutrinosdk.server.workers.top.data.UserTopState
import com.prinevo.neutrinosdk.site.data.OwnerData
import com.prinevo.neutrinosdk.site.data.PostsPack
import com.prinevo.neutrinosdk.site.data.UserData

import java.util.ArrayList
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * Subclasses can reach the protected lists directly, so any subclass code that touches one should
 * take the matching lock from the lock object, as every list access in this class does.
 */
abstract class MemoryCacheCore {
    /**
     * A nested object is a single instance, so every MemoryCacheCore instance shares these locks.
     * Giving each item its own lock means a writer of one item never blocks readers of another.
     */
    protected object lock {
        val ownerData = ReentrantReadWriteLock()
        val userData = ReentrantReadWriteLock()
        val userAccessLevelProperties = ReentrantReadWriteLock()
        val isBatteryCharging = ReentrantReadWriteLock()
        val dailyTip = ReentrantReadWriteLock()
        val dailyBonusState = ReentrantReadWriteLock()
        val topPricesPack = ReentrantReadWriteLock()
        val energyStats = ReentrantReadWriteLock()
        val energyDelta = ReentrantReadWriteLock()
        val userPostPages = ReentrantReadWriteLock()
        val newsCounters = ReentrantReadWriteLock()
        val batteryLevel = ReentrantReadWriteLock()
        val userTopState = ReentrantReadWriteLock()
        val userPoints = ReentrantReadWriteLock()
        val likeOrders = ReentrantReadWriteLock()
        val postsPages = ReentrantReadWriteLock()
        val topUsers = ReentrantReadWriteLock()
        val clientAppProperties = ReentrantReadWriteLock()
        val userTrust = ReentrantReadWriteLock()
        val referralStatus = ReentrantReadWriteLock()
        val referralRewards = ReentrantReadWriteLock()
        val inviterStats = ReentrantReadWriteLock()
        val referralsRewards = ReentrantReadWriteLock()
        val referralsPackList = ReentrantReadWriteLock()
        val hasNextReferralsPage = ReentrantReadWriteLock()
        val referralsLastId = ReentrantReadWriteLock()
        val exchangeEnergyItems = ReentrantReadWriteLock()
    }

    /**
     * Each lock is held only for one field access and no lock spans two properties, so reading two
     * properties in a row can mix values from different updates.
     */
    var ownerData: OwnerData? = null
        get() = lock.ownerData.read { field }
        set(value) = lock.ownerData.write { field = value }

    var userData: UserData? = null
        get() = lock.userData.read { field }
        set(value) = lock.userData.write { field = value }

    var userAccessLevelProperties: UserAccessLevelProperties? = null
        get() = lock.userAccessLevelProperties.read { field }
        set(value) = lock.userAccessLevelProperties.write { field = value }

    // The getter reports the stored charging state.
    var isBatteryCharging = false
        get() = lock.isBatteryCharging.read { field }
        set(value) = lock.isBatteryCharging.write { field = value }

    var dailyTip: DailyTip? = null
        get() = lock.dailyTip.read { field }
        set(value) = lock.dailyTip.write { field = value }

    var dailyBonusState: DailyBonusState? = null
        get() = lock.dailyBonusState.read { field }
        set(value) = lock.dailyBonusState.write { field = value }

    var topPricesPack: TopPricesPack? = null
        get() = lock.topPricesPack.read { field }
        set(value) = lock.topPricesPack.write { field = value }

    /**
     * The container instance is never replaced: setClientAppProperties merges into it, and clear()
     * leaves it untouched, so its entries survive a clear.
     */
    val clientAppProperties = ClientAppPropertiesContainer()

    /**
     * Guarded by lock.energyStats even though the property is named energyStatsObj.
     */
    var energyStatsObj: EnergyStats? = null
        get() = lock.energyStats.read { field }
        set(value) = lock.energyStats.write { field = value }

    var energyDelta: EnergyDelta? = null
        get() = lock.energyDelta.read { field }
        set(value) = lock.energyDelta.write { field = value }

    /**
     * In this class these lists change only under their matching write lock: postPagesList under
     * postsPages, userPostPagesList under userPostPages.
     */
    protected val likeOrdersList = ArrayList<LikeOrder>()
    protected val postPagesList = ArrayList<PostsPack>()
    protected val topUsersList = ArrayList<TopUser>()
    protected val userPostPagesList = ArrayList<PostsPack>()

    var newsCounters: NewsCountersContainer? = null
        get() = lock.newsCounters.read { field }
        set(value) = lock.newsCounters.write { field = value }

    /**
     * Starts at 100 until set. clear() does not reset it, nor isBatteryCharging,
     * hasNextReferralsPage or referralsLastRelationId.
     */
    var batteryLevel: Int = 100
        get() = lock.batteryLevel.read { field }
        set(value) = lock.batteryLevel.write { field = value }

    var userTopState: UserTopState? = null
        get() = lock.userTopState.read { field }
        set(value) = lock.userTopState.write { field = value }

    var userPoints: UserPointsData? = null
        get() = lock.userPoints.read { field }
        set(value) = lock.userPoints.write { field = value }

    var userTrust: UserTrust? = null
        get() = lock.userTrust.read { field }
        set(value) = lock.userTrust.write { field = value }

    protected val referralsRewardsList = ArrayList<Reward>()
    protected val referralsPackList = ArrayList<ReferralsPack>()

    // Sized by the number of rewards stored per referral, not by entry count.
    protected val referralRewards: LruCache<Long, List<RewardForReferral>> =
        object : LruCache<Long, List<RewardForReferral>>(REFERRAL_REWARDS_CACHE_SIZE) {
            // Each entry costs one unit per reward, and the cache allows 100 in total. With three
            // ids holding 40 rewards each, the total of 120 makes LruCache evict the least
            // recently used entry, leaving 80. An empty list costs nothing. A single list of 150
            // is evicted straight after being put.
            override fun sizeOf(key: Long, value: List<RewardForReferral>): Int = value.size
        }

    protected val exchangeEnergyItemsList = ArrayList<EnergyToCrystalsExchangeItem>()

    var isFollowedUsersValid: Boolean = false
        @Synchronized
        get() = field
        @Synchronized
        set(value) {
            field = value
        }

    var inviterStats: InviterStats? = null
        get() = lock.inviterStats.read { field }
        set(value) = lock.inviterStats.write { field = value }

    var hasNextReferralsPage: Boolean = true
        get() = lock.hasNextReferralsPage.read { field }
        set(value) = lock.hasNextReferralsPage.write { field = value }

    /**
     * Holds NO_ID until a value is set. It is guarded by lock.referralsLastId.
     */
    var referralsLastRelationId: Long = NO_ID
        get() = lock.referralsLastId.read { field }
        set(value) = lock.referralsLastId.write { field = value }

    var referralStatus: ReferralStatus? = null
        get() = lock.referralStatus.read{ field }
        set(value) = lock.referralStatus.write { field = value }

    /**
     * Merges under the write lock, so keys already present and absent from data are kept.
     */
    fun setClientAppProperties(data: ClientAppPropertiesContainer) = lock.clientAppProperties.write { clientAppProperties.putAll(data) }

    /**
     * Clear and refill happen in one write lock, so readers see either the old list or the new
     * one. The result is ArrayList.addAll's, so it is false when data is empty.
     */
    fun setExchangeEnergyItems(data: List<EnergyToCrystalsExchangeItem>): Boolean = lock.exchangeEnergyItems.write {
        exchangeEnergyItemsList.clear()
        return exchangeEnergyItemsList.addAll(data)
    }

    /**
     * Returns a copy, so the caller can iterate it while another thread replaces the contents.
     */
    fun getExchangeEnergyItems(): ArrayList<EnergyToCrystalsExchangeItem> = lock.exchangeEnergyItems.read { exchangeEnergyItemsList.copy() }

    /**
     * Appends a page. setReferralsPack below instead resets the list to that single page.
     */
    fun addReferralsPack(data: ReferralsPack): Boolean = lock.referralsPackList.write { referralsPackList.add(data) }

    fun setReferralsPack(data: ReferralsPack): Boolean = lock.referralsPackList.write {
        referralsPackList.clear()
        return referralsPackList.add(data)
    }

    val referralsPacks: ArrayList<ReferralsPack> get() = lock.referralsPackList.read { referralsPackList.copy() }

    fun setRewards(data: List<Reward>): Boolean = lock.referralsRewards.write {
        referralsRewardsList.clear()
        return referralsRewardsList.addAll(data)
    }

    /**
     * rewards and getReferralsRewards both return a copy of the same list.
     */
    val rewards: ArrayList<Reward> get() = lock.referralsRewards.read { referralsRewardsList.copy() }

    fun getReferralsRewards(): ArrayList<Reward> = lock.referralsRewards.read { referralsRewardsList.copy() }

    /**
     * LruCache handles its own synchronisation, so no lock from the lock object is taken here. A
     * hit marks the entry as recently used. The result is null when the id was never added or has
     * been evicted.
     */
    fun getRewardsForReferral(id: Long): List<RewardForReferral>? = referralRewards[id]

    fun addRewardsForReferral(id: Long, rewards: List<RewardForReferral>) {
        // Replaces any earlier list for the id, and eviction is based on the new list's size.
        referralRewards.put(id, rewards)
    }

    fun getUserPostPages(): ArrayList<PostsPack> = lock.userPostPages.read { userPostPagesList.copy() }

    fun getPostPages(): ArrayList<PostsPack> = lock.postsPages.read { postPagesList.copy() }

    /**
     * The setter clears and refills inside one write lock, so a reader never sees a half-filled
     * list.
     */
    var likeOrders: List<LikeOrder>
        get() = lock.likeOrders.read { likeOrdersList.copy() }
        set(data) {
        lock.likeOrders.write {
            likeOrdersList.clear()
            likeOrdersList.addAll(data)
        }
    }

    var topUsers: List<TopUser>
        get() = lock.topUsers.read { topUsersList.copy() }
        set(data) {
        lock.topUsers.write {
            topUsersList.clear()
            topUsersList.addAll(data)
        }
    }

    /**
     * Resets the pages to just this one, for example when loading starts again from the first
     * page.
     */
    fun setPostPack(data: PostsPack): Boolean = lock.postsPages.write {
        postPagesList.clear()
        return postPagesList.add(data)
    }

    /**
     * With 3 pages, pos 1 replaces index 1, while pos 3 or 7 appends at index 3, so a large pos
     * never leaves gaps. On an empty list the pack is added whatever pos is. A negative pos on a
     * non-empty list passes the size check, and the assignment throws IndexOutOfBoundsException.
     */
    fun setPostPack(data: PostsPack, pos: Int) = lock.postsPages.write {
        if (postPagesList.isEmpty()) {
            postPagesList.add(data)
        } else {
            if (postPagesList.size > pos) {
                postPagesList[pos] = data
            } else {
                postPagesList.add(data)
            }
        }
    }

    /**
     * Appends the next page after the existing ones under the same lock as setPostPack.
     */
    fun addPostPack(data: PostsPack): Boolean = lock.postsPages.write {
        return postPagesList.add(data)
    }

    fun setUserPostPack(data: PostsPack): Boolean = lock.userPostPages.write {
        userPostPagesList.clear()
        return userPostPagesList.add(data)
    }

    fun addUserPostPack(data: PostsPack): Boolean = lock.userPostPages.write {
        return userPostPagesList.add(data)
    }

    /**
     * The write lock is taken here and then again by the userData setter. ReentrantReadWriteLock
     * lets the thread that holds the write lock take it again.
     */
    fun clearUserData() = lock.userData.write { userData = null }

    fun clearUserPostPages() = lock.userPostPages.write { userPostPagesList.clear() }

    @Synchronized
    open fun clear() {
        ownerData = null
        userAccessLevelProperties = null
        userTopState = null
        userPoints = null
        dailyTip = null
        dailyBonusState = null
        newsCounters = null
        topPricesPack = null
        userData = null
        energyStatsObj = null
        energyDelta = null
        userTrust = null
        referralStatus = null
        inviterStats = null
        referralRewards.evictAll()
        lock.topUsers.write { topUsersList.clear() }
        lock.postsPages.write { postPagesList.clear() }
        lock.likeOrders.write { likeOrdersList.clear() }
        lock.userPostPages.write { userPostPagesList.clear() }
        lock.referralsRewards.write { referralsRewardsList.clear() }
        lock.referralsPackList.write { referralsPackList.clear() }
        lock.exchangeEnergyItems.write { exchangeEnergyItemsList.clear() }
    }

    private fun <T> ArrayList<T>.rewrite(list: List<T>) {
        this.clear()
        this.addAll(list)
    }

    /**
     * The copy is shallow: the new list is independent, but its elements are the same objects as
     * in the cached list.
     */
    private fun <T> ArrayList<T>.copy(): ArrayList<T> {
        var target = ArrayList<T>()
        target.addAll(this)
        return target
    }

    companion object {
        /**
         * Value of referralsLastRelationId before any relation id has been stored.
         */
        const val NO_ID = -1L
        const val REFERRAL_REWARDS_CACHE_SIZE = 100
    }
}
