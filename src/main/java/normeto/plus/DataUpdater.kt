package normeto.plus

import com.prinevo.neutrinosdk.clients.data.PostLink
import com.prinevo.neutrinosdk.clients.result.AuthenticationResult
import com.prinevo.neutrinosdk.clients.result.GetPostDataResult
import com.prinevo.neutrinosdk.clients.result.GetUserDataResult
import com.prinevo.neutrinosdk.clients.result.GetUserPostsResult
import com.prinevo.neutrinosdk.clients.result.MakeLikeOrderResult
import com.prinevo.neutrinosdk.clients.result.RefollowResult
import com.prinevo.neutrinosdk.clients.result.StopFollowingResult
import com.prinevo.neutrinosdk.clients.result.UpdateOwnerDataResult
import com.prinevo.neutrinosdk.server.workers.common.accessLevelProperties.user.GetUserAccessLevelResult
import com.prinevo.neutrinosdk.server.workers.common.bonus.check.CheckDailyBonusResult
import com.prinevo.neutrinosdk.server.workers.common.bonus.get.GetDailyBonusResult
import com.prinevo.neutrinosdk.server.workers.common.data.BackendUserData
import com.prinevo.neutrinosdk.server.workers.common.getClientAppProperties.GetClientAppPropertiesResult
import com.prinevo.neutrinosdk.server.workers.common.getDailyTip.GetDailyTipResult
import com.prinevo.neutrinosdk.server.workers.common.news.refresh.RefreshNewsResult
import com.prinevo.neutrinosdk.server.workers.common.points.GetUserPointsDataResult
import com.prinevo.neutrinosdk.server.workers.common.promo.data.PromoCode
import com.prinevo.neutrinosdk.server.workers.common.promo.use.UsePromoCodeResult
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowTask
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowedUser
import com.prinevo.neutrinosdk.server.workers.energy.data.EnergyStats
import com.prinevo.neutrinosdk.server.workers.energy.data.EnergyToCrystalsExchangePack
import com.prinevo.neutrinosdk.server.workers.energy.exchangeCrystals.ExchangeEnergyResult
import com.prinevo.neutrinosdk.server.workers.energy.restoreEnergy.RestoreEnergyResult
import com.prinevo.neutrinosdk.server.workers.likes.cancelOrder.CancelLikeOrderResult
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeBid
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder
import com.prinevo.neutrinosdk.server.workers.likes.deleteCompleteOrder.DeleteCompleteLikeOrderResult
import com.prinevo.neutrinosdk.server.workers.likes.getLikeOrders.GetLikeOrdersResult
import com.prinevo.neutrinosdk.server.workers.purchase.confirm.ConfirmPurchaseResult
import com.prinevo.neutrinosdk.server.workers.purchase.products.GetProductsResult
import com.prinevo.neutrinosdk.server.workers.referral.consumeReward.ConsumeInviterRewardResult
import com.prinevo.neutrinosdk.server.workers.referral.data.InviterData
import com.prinevo.neutrinosdk.server.workers.referral.data.ReferralStatus
import com.prinevo.neutrinosdk.server.workers.referral.data.ReferralsPack
import com.prinevo.neutrinosdk.server.workers.referral.data.RewardsForReferralPack
import com.prinevo.neutrinosdk.server.workers.referral.specifyInviter.SpecifyInviterResult
import com.prinevo.neutrinosdk.server.workers.top.checkState.CheckTopUserStateResult
import com.prinevo.neutrinosdk.server.workers.top.data.DeceivedUsersPack
import com.prinevo.neutrinosdk.server.workers.top.data.FollowedUsersPack
import com.prinevo.neutrinosdk.server.workers.top.getPrices.GetTopPricesResult
import com.prinevo.neutrinosdk.server.workers.top.punishDeceiver.PunishDeceiverResult
import com.dorteza.android.ContextProvider
import com.dorteza.android.utils.IdentifierTools
import normeto.plus.backendWrapper.Client
import normeto.plus.storage.ClientAppProperties
import utils.PrevilegChecker
import normeto.plus.storage.MemoryCache

/**
 * The success handlers of RxClient: each takes a call's answer into MemoryCache through
 * DataObserver, which tells the screens. Answers that change the balance without carrying it read
 * the points again.
 */
object DataUpdater {

    fun fromAuthenticationResult(): (AuthenticationResult) -> Unit = {
        if (it == AuthenticationResult.OK) {
            val pack = it.afterLoginDataPack
            invalidateUserPropertiesData(pack.userData)
            MemoryCache.referralStatus = pack.referralStatus
            DataObserver.update(it.ownerData)
        }
    }

    fun invalidateUserPropertiesData(data: BackendUserData) {
        DataObserver.update(data.userPointsData)
        DataObserver.update(data.userAccessLevelProperties)
        DataObserver.update(data.dailyBonusState)
        DataObserver.update(data.userTopState)
        MemoryCache.energyDelta = data.energyDelta
        MemoryCache.userTrust = data.userTrust
    }

    fun fromGetDailyTipResult(): (GetDailyTipResult) -> Unit = {
        if (it == GetDailyTipResult.OK) DataObserver.update(it.dailyTip)
    }

    /**
     * The first properties that name the test devices decide once whether this device is a
     * tester's (PrevilegChecker takes only its first init). The backend names no other list: its
     * test devices are the developers' too, whom the developer settings let in.
     */
    fun fromGetClientAppPropertiesResult(): (GetClientAppPropertiesResult) -> Unit = {
        if (it == GetClientAppPropertiesResult.OK) {
            DataObserver.update(it.container)
            if (it.container.get(TEST_DEVICES) != null) {
                PrevilegChecker.init(IdentifierTools.init(ContextProvider.context), ClientAppProperties.testDevicesSet, ClientAppProperties.testDevicesSet)
            }
        }
    }

    private const val TEST_DEVICES = "test_devices"

    fun fromGetUserAccessLevelPropertiesResult(): (GetUserAccessLevelResult) -> Unit = {
        if (it == GetUserAccessLevelResult.OK) DataObserver.update(it.userAccessLevelProperties)
    }

    fun fromGetUserPointsDataResult(): (GetUserPointsDataResult) -> Unit = {
        if (it == GetUserPointsDataResult.OK) DataObserver.update(it.userPointsData)
    }

    fun fromCheckDailyBonusResult(): (CheckDailyBonusResult) -> Unit = {
        if (it == CheckDailyBonusResult.OK) DataObserver.update(it.dailyBonusState)
    }

    fun fromGetDailyBonusResult(): (GetDailyBonusResult) -> Unit = {
        when (it) {
            GetDailyBonusResult.GOT -> {
                DataObserver.update(it.afterGetDailyBonusPack().dailyBonusState)
                refreshUserPoints()
            }
            GetDailyBonusResult.ALREADY_GOT_TODAY -> DataObserver.update(it.dailyBonusState)
            else -> Unit
        }
    }

    fun fromGetNewsResult(): (RefreshNewsResult) -> Unit = {
        if (it == RefreshNewsResult.OK) DataObserver.update(it.newsCounters)
    }

    /**
     * The owner's first posts page comes with the owner's data; [resetPostsCache] drops the pages
     * loaded before for it.
     */
    fun fromGetOwnerDataResult(resetPostsCache: Boolean): (UpdateOwnerDataResult) -> Unit = {
        if (it == UpdateOwnerDataResult.OK) {
            val ownerData = it.ownerData
            DataObserver.update(ownerData)
            ownerData.firstPostsPack?.let { pack ->
                if (resetPostsCache || MemoryCache.getPostPages().isEmpty()) MemoryCache.setPostPack(pack)
            }
        }
    }

    fun fromGetUserDataResult(shortLink: String, cache: Boolean): (GetUserDataResult) -> Unit = {
        if (it == GetUserDataResult.OK) {
            DataObserver.update(it.userData)
            it.userData.firstPostsPack?.let { pack -> MemoryCache.setUserPostPack(pack) }
        }
    }

    /**
     * A page after [previousCursorEnd] joins the pages of the owner or of the user it belongs to;
     * a first page (empty cursor) starts them anew.
     */
    fun fromGetUserPhotosResult(shortLink: String, previousCursorEnd: String): (GetUserPostsResult) -> Unit = {
        if (it == GetUserPostsResult.OK) {
            val pack = it.postsPack
            val first = previousCursorEnd.isEmpty()
            if (shortLink == MemoryCache.ownerData?.shortLink) {
                if (first) MemoryCache.setPostPack(pack) else MemoryCache.addPostPack(pack)
            } else {
                if (first) MemoryCache.setUserPostPack(pack) else MemoryCache.addUserPostPack(pack)
            }
        }
    }

    /**
     * One post is shown as it comes and not kept.
     */
    fun fromGetUserPhotoResult(link: PostLink): (GetPostDataResult) -> Unit = {}

    fun fromGetLikeOrdersResult(): (GetLikeOrdersResult) -> Unit = {
        when (it) {
            GetLikeOrdersResult.OK -> DataObserver.update(it.likeOrders)
            GetLikeOrdersResult.NO_ORDERS -> DataObserver.update(emptyList<LikeOrder>())
            else -> Unit
        }
    }

    fun fromMakeLikeOrderResult(bid: LikeBid): (MakeLikeOrderResult) -> Unit = {
        if (it == MakeLikeOrderResult.CREATED || it == MakeLikeOrderResult.UPDATED) {
            DataObserver.updateLikeOrder(it.pack.likeOrder)
            DataObserver.update(it.pack.userPointsData)
        }
    }

    /**
     * A cancelled order is gone and gives back what was not spent.
     */
    fun fromCancelLikeOrderResult(order: LikeOrder): (CancelLikeOrderResult) -> Unit = {
        if (it == CancelLikeOrderResult.OK) {
            DataObserver.updateRemoving(order)
            refreshUserPoints()
        }
    }

    fun fromDeleteCompleteLikeOrderResult(order: LikeOrder): (DeleteCompleteLikeOrderResult) -> Unit = {
        if (it == DeleteCompleteLikeOrderResult.OK) DataObserver.updateRemoving(order)
    }

    fun fromDeleteAllCompleteOrdersAsync(): (DeleteCompleteLikeOrderResult) -> Unit = {
        if (it == DeleteCompleteLikeOrderResult.OK) DataObserver.update(MemoryCache.likeOrders.filter { order -> !order.isComplete })
    }

    fun fromCheckTopUserStateResult(): (CheckTopUserStateResult) -> Unit = {
        if (it == CheckTopUserStateResult.OK) DataObserver.update(it.userTopState)
    }

    fun fromGetTopPricesResult(): (GetTopPricesResult) -> Unit = {
        if (it == GetTopPricesResult.OK) DataObserver.update(it.pack)
    }

    fun fromRefollowResult(task: FollowTask): (RefollowResult) -> Unit = {
        if (it == RefollowResult.OK) it.userPoints?.let { points -> DataObserver.update(points) }
    }

    fun fromStopFollowingResult(user: FollowedUser): (StopFollowingResult) -> Unit = {
        if (it == StopFollowingResult.OK) DataObserver.update(it.userPointsData)
    }

    fun fromFollowedUsersPack(): (FollowedUsersPack) -> Unit = { MemoryCache.isFollowedUsersValid = true }

    /**
     * The deceived users are shown page by page as they come and not kept.
     */
    fun fromDeceivedUsersPack(): (DeceivedUsersPack) -> Unit = {}

    fun fromPunishDeceiverResult(): (PunishDeceiverResult) -> Unit = {
        if (it == PunishDeceiverResult.OK) refreshUserPoints()
    }

    fun fromUsePromoCodeResult(code: PromoCode): (UsePromoCodeResult) -> Unit = {
        if (it == UsePromoCodeResult.OK) refreshUserPoints()
    }

    fun fromEnergyStats(): (EnergyStats) -> Unit = { DataObserver.updateEnergyStats(it) }

    fun fromEnergyToCrystalsExchangePack(): (EnergyToCrystalsExchangePack) -> Unit = { MemoryCache.setExchangeEnergyItems(it.items) }

    fun fromRestoreEnergyResult(): (RestoreEnergyResult) -> Unit = {
        if (it == RestoreEnergyResult.OK) DataObserver.update(it.userPointsData)
    }

    fun fromExchangeEnergyResult(): (ExchangeEnergyResult) -> Unit = {
        if (it == ExchangeEnergyResult.OK) refreshUserPoints()
    }

    /**
     * The products are shown as they come and not kept.
     */
    fun fromGetProductsResult(): (GetProductsResult) -> Unit = {}

    fun fromConfirmPurchaseResult(): (ConfirmPurchaseResult) -> Unit = {
        if (it == ConfirmPurchaseResult.CONFIRMED) DataObserver.update(it.pack.userPointsData)
    }

    /**
     * Once an inviter is named, or can no longer be, the sign-in no longer asks for one.
     */
    fun fromSpecifyInviterResult(): (SpecifyInviterResult) -> Unit = {
        when (it) {
            SpecifyInviterResult.OK -> {
                MemoryCache.referralStatus = ReferralStatus(false)
                refreshUserPoints()
            }
            SpecifyInviterResult.ALREADY_HAS_INVITER,
            SpecifyInviterResult.YOU_ARE_AND_OLD_USER -> MemoryCache.referralStatus = ReferralStatus(false)
            else -> Unit
        }
    }

    fun fromInviterData(isThereUnconfirmedReferral: Boolean): (InviterData) -> Unit = {
        MemoryCache.inviterStats = it.inviterStats
        MemoryCache.setRewards(it.rewards)
        MemoryCache.setReferralsPack(it.referralsPack)
        MemoryCache.hasNextReferralsPage = it.referralsPack.isHasNext
    }

    fun cacheInviterData(): (InviterData) -> Unit = { data ->
        data.inviter?.let { Client.sessionCache.inviterData = it }
    }

    fun cacheReferralsPack(): (ReferralsPack) -> Unit = { pack ->
        MemoryCache.addReferralsPack(pack)
        MemoryCache.hasNextReferralsPage = pack.isHasNext
        pack.referrals.lastOrNull()?.let { MemoryCache.referralsLastRelationId = it.relationId }
    }

    fun fromRewordForReferralResult(referralId: Long): (RewardsForReferralPack) -> Unit = {
        MemoryCache.addRewardsForReferral(referralId, it.furtherReward)
    }

    fun fromConsumeInviterRewardResult(): (ConsumeInviterRewardResult) -> Unit = {
        if (it == ConsumeInviterRewardResult.OK) {
            MemoryCache.update(it.pack.referral)
            refreshUserPoints()
        }
    }

    private fun refreshUserPoints() {
        try {
            fromGetUserPointsDataResult()(Client.loadUserPoints())
        } catch (t: Throwable) {
            RxClient.printError("DataUpdater.refreshUserPoints", t)
        }
    }
}
