/*
 * Collects incoming server data in one place. Each update first stores the value in MemoryCache
 * and then posts a matching event, so any subscriber that reads the cache while handling the event
 * sees the new value. User points are also saved as a UserBalance through the AppStorage of the
 * Koin scope "user_scope" when that scope exists. Client app properties and daily tips are posted
 * sticky on the global data storage bus as well as by a plain post, while news counters go only to
 * that bus. Follow flags on top users are changed in place on the cached objects.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.bonus.data.DailyBonusState
import com.prinevo.neutrinosdk.server.workers.common.data.ClientAppPropertiesContainer
import com.prinevo.neutrinosdk.server.workers.common.data.DailyTip
import com.prinevo.neutrinosdk.server.workers.common.data.NewsCountersContainer
import com.prinevo.neutrinosdk.server.workers.common.data.UserAccessLevelProperties
import com.prinevo.neutrinosdk.server.workers.common.points.UserPointsData
import com.prinevo.neutrinosdk.server.workers.energy.data.EnergyStats
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder
import com.prinevo.neutrinosdk.server.workers.top.data.TopPricesPack
import com.prinevo.neutrinosdk.server.workers.top.data.TopUser
import com.prinevo.neutrinosdk.server.workers.top.data.UserTopState
import com.prinevo.neutrinosdk.site.data.OwnerData
import com.prinevo.neutrinosdk.site.data.UserData

import kotlinx.coroutines.launch

import normeto.plus.eventBusWrapper.EventBusWrapper
import normeto.plus.model.UserBalance
import normeto.plus.storage.AppStorage
import normeto.plus.storage.MemoryCache

import org.koin.core.component.KoinComponent

object DataObserver : KoinComponent {
    const val TAG = "DataObserver"

    fun update(data: UserPointsData) {
        MemoryCache.userPoints = data
        EventBusWrapper.post(UserPointsChangingEvent(data))
        // With no open user scope the balance is still cached and announced, just not saved. The
        // save runs in the storage's coroutine scope, so it may finish after this method returns.
        getKoin().getScopeOrNull("user_scope")?.get<AppStorage>()?.let { storage ->
            val model = UserBalance(data.likePoints, data.energyAsInt, data.isConverted)
            // persist the balance asynchronously in the storage's coroutine scope
            storage.launch {
                storage.update(UserBalance::class.java, model)
            }
        }
    }

    fun update(data: UserAccessLevelProperties) {
        MemoryCache.userAccessLevelProperties = data
        EventBusWrapper.post(UserAccessLevelPropertiesChangingEvent(data))
    }

    fun update(data: DailyBonusState) {
        MemoryCache.dailyBonusState = data
        EventBusWrapper.post(DailyBonusChangingEvent(data))
    }

    fun update(data: UserTopState) {
        MemoryCache.userTopState = data
        EventBusWrapper.post(OwnerTopStateChangingEvent(data))
    }

    fun update(data: TopPricesPack) {
        MemoryCache.topPricesPack = data
        EventBusWrapper.post(TopPricesChangingEvent(data))
    }

    fun update(data: ClientAppPropertiesContainer) {
        MemoryCache.setClientAppProperties(data)
        // Both posts carry separate event instances built from the same data: one sticky on the
        // global data storage bus and one plain post.
        EventBusWrapper.postSticky(ClientAppPropertiesChangingEvent(data), EventBusWrapper.Bus.GLOBAL_DATA_STORAGE)
        EventBusWrapper.post(ClientAppPropertiesChangingEvent(data))
    }

    fun update(data: DailyTip) {
        MemoryCache.dailyTip = data
        EventBusWrapper.postSticky(DailyTipChangingEvent(data), EventBusWrapper.Bus.GLOBAL_DATA_STORAGE)
        EventBusWrapper.post(DailyTipChangingEvent(data))
    }

    fun update(data: OwnerData) {
        MemoryCache.ownerData = data
        EventBusWrapper.post(OwnerDataChangingEvent(data))
    }

    fun update(data: UserData) {
        MemoryCache.userData = data
        EventBusWrapper.post(UserDataChangingEvent(data))
    }

    /**
     * Replaces the whole cached list. Single orders change through updateLikeOrder or
     * updateRemoving instead.
     */
    fun update(data: List<LikeOrder>) {
        MemoryCache.likeOrders = data
        EventBusWrapper.post(LikeOrdersChangingEvent(data))
    }

    fun updateTopUsers(data: List<TopUser>) {
        MemoryCache.topUsers = data
        EventBusWrapper.post(TopUsersChangingEvent(data))
    }

    fun updateRemoving(data: LikeOrder) {
        // The removing event is posted whatever the cache removal does, since any result of remove
        // is not checked.
        MemoryCache.remove(data)
        EventBusWrapper.post(LikeOrderRemovingEvent(data))
    }

    fun updateLikeFollowed(userId: Int) {
        // Mutates the cached TopUser itself, so every holder of that object sees the flag. An
        // unknown id changes nothing and posts no event, and with duplicate ids only the first
        // match is flagged.
        MemoryCache.topUsers.firstOrNull { it.id == userId }?.let {
            it.isFollowedByOwner = true
            EventBusWrapper.post(TopUserFollowedEvent(it))
        }
    }

    fun updateLikeUnfollowed(userId: Int) {
        MemoryCache.topUsers.firstOrNull { it.id == userId }?.let {
            it.isFollowedByOwner = false
            EventBusWrapper.post(TopUserUnfollowedEvent(it))
        }
    }

    fun updateLikeOrder(data: LikeOrder) {
        // Tries an in-place update first and adds the order only if that returns false. If adding
        // also returns false, no event is posted. For example, a cached order gives
        // LikeOrderUpdatingEvent and a new one gives LikeOrderAddedEvent.
        if (MemoryCache.updateLikeOrder(data))
            EventBusWrapper.post(LikeOrderUpdatingEvent(data))
        else
            if (MemoryCache.addLikeOrder(data))
                EventBusWrapper.post(LikeOrderAddedEvent(data))
    }

    fun updateEnergyStats(data: EnergyStats) {
        MemoryCache.energyStatsObj = data
        EventBusWrapper.post(EnergyStatsChangingEvent(data))
    }

    fun update(data: NewsCountersContainer) {
        MemoryCache.newsCounters = data
        // Unlike the other updates, news counters are posted only to the global data storage bus,
        // with no plain post.
        EventBusWrapper.post(NewsChangingEvent(data), EventBusWrapper.Bus.GLOBAL_DATA_STORAGE)
    }
}
