package com.prinevo.neutrinosdk.clients

import com.prinevo.neutrinosdk.server.workers.top.checkState.CheckTopUserStateResult
import android.util.Log
import com.dorteza.android.ContextProvider
import com.dorteza.android.utils.IdentifierTools
import com.prinevo.neutrinosdk.clients.data.AppPropertiesLoadStrategy
import com.prinevo.neutrinosdk.clients.data.PostLink
import com.prinevo.neutrinosdk.clients.result.AuthenticationResult
import com.prinevo.neutrinosdk.clients.result.GetPostDataResult
import com.prinevo.neutrinosdk.clients.result.GetUserDataResult
import com.prinevo.neutrinosdk.clients.result.GetUserPostsResult
import com.prinevo.neutrinosdk.clients.result.MakeLikeOrderResult
import com.prinevo.neutrinosdk.clients.result.RefollowResult
import com.prinevo.neutrinosdk.clients.result.StopFollowingResult
import com.prinevo.neutrinosdk.clients.result.UpdateOwnerDataResult
import com.prinevo.neutrinosdk.server.BackendClient
import com.prinevo.neutrinosdk.server.BackendClientImpl
import com.prinevo.neutrinosdk.server.core.method_executor.url.BackendURL
import com.prinevo.neutrinosdk.server.exceptions.BackendException
import com.prinevo.neutrinosdk.server.workers.common.accessLevelProperties.user.GetUserAccessLevelResult
import com.prinevo.neutrinosdk.server.workers.common.bonus.check.CheckDailyBonusResult
import com.prinevo.neutrinosdk.server.workers.common.bonus.get.GetDailyBonusResult
import com.prinevo.neutrinosdk.server.workers.common.data.BackendUserData
import com.prinevo.neutrinosdk.server.workers.common.data.ClientAppPropertiesContainer
import com.prinevo.neutrinosdk.server.workers.common.data.UserStats
import com.prinevo.neutrinosdk.server.workers.common.getAppMeta.GetAppMetaResult
import com.prinevo.neutrinosdk.server.workers.common.getClientAppProperties.GetClientAppPropertiesResult
import com.prinevo.neutrinosdk.server.workers.common.getDailyTip.GetDailyTipResult
import com.prinevo.neutrinosdk.server.workers.common.getDailyTip.UserLanguage
import com.prinevo.neutrinosdk.server.workers.common.points.GetUserPointsDataResult
import com.prinevo.neutrinosdk.server.workers.common.promo.data.PromoCode
import com.prinevo.neutrinosdk.server.workers.common.promo.use.UsePromoCodeResult
import com.prinevo.neutrinosdk.server.workers.common.updateUserStats.UpdateUserStatsResult
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowTask
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowedUser
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowerStatus
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.SuspectState
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.TargetUser
import com.prinevo.neutrinosdk.server.workers.earnings.followers.top.confirmUnfollow.ConfirmUnfollowResult
import com.prinevo.neutrinosdk.server.workers.earnings.followers.top.redeemFollow.RedeemFollowResult
import com.prinevo.neutrinosdk.server.workers.energy.data.EnergyStats
import com.prinevo.neutrinosdk.server.workers.likes.cancelOrder.CancelLikeOrderResult
import com.prinevo.neutrinosdk.server.workers.likes.createLikeOrder.CreateLikeOrderResult
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeBid
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder
import com.prinevo.neutrinosdk.server.workers.likes.deleteCompleteOrder.DeleteCompleteLikeOrderResult
import com.prinevo.neutrinosdk.server.workers.likes.getLikeOrders.GetLikeOrdersResult
import com.prinevo.neutrinosdk.server.workers.likes.getLikeOrders.LikeOrderCriteria
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.ConfirmLoginResult
import com.prinevo.neutrinosdk.server.workers.login.data.UserCredentials
import com.prinevo.neutrinosdk.server.workers.purchase.confirm.ConfirmPurchaseResult
import com.prinevo.neutrinosdk.server.workers.purchase.data.MarketPurchase
import com.prinevo.neutrinosdk.server.workers.purchase.products.GetProductsResult
import com.prinevo.neutrinosdk.server.workers.referral.data.Referral
import com.prinevo.neutrinosdk.server.workers.referral.data.ReferralsPack
import com.prinevo.neutrinosdk.site.data.OwnerData
import com.prinevo.neutrinosdk.site.data.result.FollowUserResult
import com.prinevo.neutrinosdk.site.data.result.UnfollowUserResult
import com.prinevo.neutrinosdk.site.exceptions.logic.InstagramClientException
import com.prinevo.neutrinosdk.site.exceptions.logic.NoSuchPostException
import com.prinevo.neutrinosdk.site.exceptions.logic.NoSuchUserException
import com.prinevo.neutrinosdk.site.exceptions.logic.NotAuthenticatedException
import com.prinevo.neutrinosdk.site.js.JsInstagramClientImpl
import com.prinevo.neutrinosdk.utils.parse.core.ParseException
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import com.quaroria.client.log.SimpleLogger
import com.quaroria.engine.http.HttpCookieManager
import com.quaroria.engine.loader.EngineLoader
import com.solbetro.neutrinosdkcore.sdk.http.HttpRequestExecutorImpl
import java.io.IOException
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import net.minidev.json.JSONObject

/**
 * The SDK's facade for the app: the backend calls go to [BackendClientImpl]; the site calls run on
 * the engine script ([JsInstagramClientImpl]), which is downloaded from the backend on first use and
 * reaches the site with the WebView's cookies. The site's address is the client app property
 * web_view_authentication_links, which the script reads from the engine's environment.
 */
open class GeneralClientImpl(
        private val cookieManager: ClientCookieManager,
        backendURL: BackendURL,
        private val lifeCycleManager: ClientLifeCycleManager,
        private val appVersion: String
) {
    private val backend: BackendClient = BackendClientImpl(backendURL, appVersion, cookieManager)
    private val logger = SimpleLogger { tag, msg -> Log.i(tag, msg) }
    private val engineHttp = HttpRequestExecutorImpl(object : HttpCookieManager {
        override fun clear() = cookieManager.clear()
        override fun getCookies(url: String): String? = cookieManager.getCookies(url)
        override fun setCookies(url: String, cookie: String) = cookieManager.setCookies(url, cookie)
    }, logger)
    private val loader = EngineLoader(engineHttp, logger)
    private val appProperties = ClientAppPropertiesContainer()
    /** What the script reads with env.get: the backend's address and session, the versions and every loaded app property. */
    private val engineEnv = object : ConcurrentHashMap<String, Any>() {
        override fun get(key: String): Any? = when (key) {
            "backendURL" -> backend.backendURL
            "userSecureKey" -> sessionData.takeIf { it.userId > 0 }?.secureKey
            else -> super.get(key) ?: synchronized(appProperties) { appProperties.get(key) }
        }
    }
    private var engineClient: JsInstagramClientImpl? = null

    /** Per session: what the screens keep of the last answers. */
    var sessionCache = SessionCache()
        private set
    val cache = Cache()

    init {
        engineEnv["appVersion"] = appVersion
        backend.subscribeOnEngineInvalidation {
            synchronized(this) {
                engineClient = null
                lifeCycleManager.saveToStorage(null)
            }
        }
    }

    /** The site client on the engine script; the script is loaded from the backend when none is held. */
    val instagramClient: JsInstagramClientImpl
        @Synchronized @Throws(IOException::class)
        get() = engineClient ?: run {
            val restoreData = loader.restore(lifeCycleManager.loadFromStorage())
                    ?: loader.load(backend.backendURL, appVersion, 0).also { lifeCycleManager.saveToStorage(it.toJSONString()) }
            engineEnv["engineVersion"] = restoreData.version
            JsInstagramClientImpl(loader.start(restoreData, engineEnv)).also { engineClient = it }
        }

    val sessionData @JvmName("sessionDataOrDummy") get() = backend.sessionData

    fun getSessionData() = backend.sessionData

    /** True once the engine runs and a session is held. */
    val isClientAlive: Boolean get() = engineClient != null && backend.sessionData.userId > 0

    fun logout() {
        backend.logout()
        sessionCache = SessionCache()
    }

    // ---- sign-in and the site

    /**
     * Reads the own profile from the site (with the WebView's cookies), then confirms the login on
     * the backend (/login/confirm), which starts the session.
     */
    open fun login(): AuthenticationResult = try {
        if (engineEnv[LINKS] == null) getClientAppProperties(AppPropertiesLoadStrategy.Disable, WEB_VIEW_AUTHENTICATION)
        val owner = instagramClient.getOwnerData()
        val confirmed = backend.confirmLogin(UserCredentials(owner.id, owner.shortLink), userStats(owner))
        when (confirmed) {
            ConfirmLoginResult.OK -> AuthenticationResult.OK.setLogin(owner, confirmed.afterLoginDataPack)
            ConfirmLoginResult.OLD_APP_VERSION -> AuthenticationResult.OLD_APP_VERSION
            ConfirmLoginResult.INVALID_DEVICE_ID -> AuthenticationResult.INVALID_DEVICE_ID
            else -> AuthenticationResult.OTHER_ERROR_WITH_DIALOG.setErrorDialog(confirmed.errorDialog)
        }
    } catch (e: IOException) {
        AuthenticationResult.IO_EXCEPTION.setThrowable(e)
    } catch (e: ParseException) {
        AuthenticationResult.PARSE_EXCEPTION.setThrowable(e)
    } catch (e: InstagramClientException) {
        if (e.reason is NotAuthenticatedException) AuthenticationResult.NOT_AUTHENTICATED.setThrowable(e.reason)
        else AuthenticationResult.UNEXPECTED_SITE_ERROR.setThrowable(e)
    } catch (e: BackendException) {
        AuthenticationResult.BACKEND_EXCEPTION.setThrowable(e)
    }

    private fun userStats(owner: OwnerData): UserStats {
        val locale = Locale.getDefault()
        return UserStats(owner.id, owner.countersData, appVersion, true, IdentifierTools.init(ContextProvider.context),
                owner.avatarURL, locale.language, locale.country, owner.name, owner.firstPostsPack?.posts?.firstOrNull()?.date ?: 0)
    }

    /** Sends the own profile's counters, read anew from the site, to the backend. */
    open fun updateUserStats(): UpdateUserStatsResult = backend.updateUserStats(userStats(instagramClient.getOwnerData()))

    open fun updateOwnerData(): UpdateOwnerDataResult = site({ UpdateOwnerDataResult.NO_SUCH_USER_EXCEPTION.setThrowable(it) },
            { UpdateOwnerDataResult.IO_EXCEPTION.setThrowable(it) }, { UpdateOwnerDataResult.PARSE_EXCEPTION.setThrowable(it) }) {
        UpdateOwnerDataResult.OK.setOwnerData(instagramClient.getOwnerData())
                .setUserProperties(backend.backendUserData.backendUserData)
    }

    open fun getUserData(shortLink: String): GetUserDataResult = site({ GetUserDataResult.NO_SUCH_USER_EXCEPTION.setThrowable(it) },
            { GetUserDataResult.IO_EXCEPTION.setThrowable(it) }, { GetUserDataResult.PARSE_EXCEPTION.setThrowable(it) }) {
        GetUserDataResult.OK.setUserData(instagramClient.getUserData(shortLink))
    }

    /** [cursor]: the endCursor of the page before; null or empty for the first page. */
    open fun loadUserPosts(shortLink: String, cursor: String?): GetUserPostsResult = site({ GetUserPostsResult.NO_SUCH_USER_EXCEPTION.setThrowable(it) },
            { GetUserPostsResult.IO_EXCEPTION.setThrowable(it) }, { GetUserPostsResult.PARSE_EXCEPTION.setThrowable(it) }) {
        GetUserPostsResult.OK.setPostsPack(instagramClient.loadUserPosts(shortLink, cursor?.takeIf { it.isNotEmpty() }))
    }

    open fun loadPostData(link: PostLink): GetPostDataResult = site({ GetPostDataResult.NO_SUCH_POST_EXCEPTION.setThrowable(it) },
            { GetPostDataResult.IO_EXCEPTION.setThrowable(it) }, { GetPostDataResult.PARSE_EXCEPTION.setThrowable(it) }) {
        GetPostDataResult.OK.setPost(instagramClient.loadPostData(link))
    }

    /** Follows a deceived user again on the site, then has the backend redeem the follow. */
    open fun refollow(task: FollowTask): RefollowResult = try {
        val followed = instagramClient.follow(task.userLink)
        if (followed != FollowUserResult.OK && followed != FollowUserResult.ALREADY_FOLLOWING) RefollowResult.FOLLOW_ERROR.setFollowResult(followed)
        else backend.redeemFollow(TargetUser(task.userId)).let {
            when (it) {
                RedeemFollowResult.OK -> RefollowResult.OK.setPointsData(it.userPointsData)
                RedeemFollowResult.ALREADY_FOLLOWING_ON_SERVER -> RefollowResult.ALREADY_FOLLOWING_ON_SERVER
                else -> RefollowResult.BACKEND_EXCEPTION.setThrowable(BackendException(it.name))
            }
        }
    } catch (e: InstagramClientException) {
        if (e.reason is NoSuchUserException) RefollowResult.INVALID_PROFILE else RefollowResult.PARSE_EXCEPTION.setThrowable(e)
    } catch (e: IOException) {
        RefollowResult.IO_EXCEPTION.setThrowable(e)
    } catch (e: BackendException) {
        RefollowResult.BACKEND_EXCEPTION.setThrowable(e)
    } catch (e: Exception) {
        RefollowResult.PARSE_EXCEPTION.setThrowable(e)
    }

    /** Has the backend end the follow (it takes the penalty), then unfollows the user on the site. */
    open fun stopFollowing(user: FollowedUser): StopFollowingResult = try {
        val confirmed = backend.stopFollowing(user)
        when (confirmed) {
            ConfirmUnfollowResult.OK -> {
                val unfollowed = instagramClient.unfollow(user.followTask.userLink)
                if (unfollowed == UnfollowUserResult.ERROR) StopFollowingResult.PARSE_EXCEPTION.setSource(unfollowed.name)
                else StopFollowingResult.OK.setUserPointsData(confirmed.userPointsData)
            }
            ConfirmUnfollowResult.NOT_ENOUGH_POINTS -> StopFollowingResult.NOT_ENOUGH_POINTS.setUserPointsData(confirmed.userPointsData)
            else -> StopFollowingResult.NOT_FOLLOWING_ON_BACKEND
        }
    } catch (e: IOException) {
        StopFollowingResult.IO_EXCEPTION.setThrowable(e)
    } catch (e: BackendException) {
        StopFollowingResult.BACKEND_EXCEPTION.setThrowable(e)
    } catch (e: Exception) {
        StopFollowingResult.PARSE_EXCEPTION.setThrowable(e)
    }

    /** Whether the suspect still follows the signed-in user on the site, with the suspect's site data. */
    open fun checkSuspectState(suspect: SuspectState): SuspectState {
        val status = try {
            val user = instagramClient.getUserData(suspect.shortLink)
            (if (user.profileState.isFollowsViewer) FollowerStatus.FOLLOWING else FollowerStatus.NOT_FOLLOWING).also { it.userData = user }
        } catch (e: Exception) {
            (if (e is InstagramClientException && e.reason is NoSuchUserException) FollowerStatus.NO_SUCH_USER else FollowerStatus.UNKNOWN)
                    .also { it.userData = null }
        }
        return suspect.copy(status = status)
    }

    /** Runs a function of the engine script, e.g. buildShopLink; its answer as JSON. */
    @Throws(IOException::class)
    open fun executeFunction(name: String, vararg args: Any?): JSONObject = JSONHelper.parse(instagramClient.clientEngine.call(name, *args))

    // ---- the backend

    open fun getAppMeta(): GetAppMetaResult = backend.getAppMeta(language())

    /**
     * Loads property groups; their values are kept for the engine script. With
     * CAN_LOAD_PARSE_CONSTANTS the engine script (the site's parse rules) is loaded as well.
     */
    open fun getClientAppProperties(strategy: AppPropertiesLoadStrategy, vararg groups: String): GetClientAppPropertiesResult =
            backendCall({ GetClientAppPropertiesResult.IO_EXCEPTION.setThrowable(it) }, { GetClientAppPropertiesResult.BACKEND_EXCEPTION.setThrowable(it) }) {
                backend.getClientAppProperties(groups.toList()).also {
                    if (it == GetClientAppPropertiesResult.OK) {
                        synchronized(appProperties) { appProperties.putAll(it.container) }
                        if (strategy == AppPropertiesLoadStrategy.CAN_LOAD_PARSE_CONSTANTS) instagramClient
                    }
                }
            }

    open fun getDailyTip(strategy: AppPropertiesLoadStrategy, language: UserLanguage): GetDailyTipResult =
            backendCall({ GetDailyTipResult.IO_EXCEPTION.setThrowable(it) }, { GetDailyTipResult.BACKEND_EXCEPTION.setThrowable(it) }) { backend.getDailyTip(language) }

    open fun getAccessLevelProperties(): GetUserAccessLevelResult = backendCall({ GetUserAccessLevelResult.IO_EXCEPTION.setThrowable(it) },
            { GetUserAccessLevelResult.BACKEND_EXCEPTION.setThrowable(it) }) { backend.loadUserAccessLevelProperties() }

    open fun loadUserPoints(): GetUserPointsDataResult = backendCall({ GetUserPointsDataResult.IO_EXCEPTION.setThrowable(it) },
            { GetUserPointsDataResult.BACKEND_EXCEPTION.setThrowable(it) }) { backend.loadUserPointsData() }

    open fun loadDailyBonus(): GetDailyBonusResult = backendCall({ GetDailyBonusResult.IO_EXCEPTION.setThrowable(it) },
            { GetDailyBonusResult.BACKEND_EXCEPTION.setThrowable(it) }) { backend.dailyBonus }

    open fun loadDailyBonusState(): CheckDailyBonusResult = backendCall({ CheckDailyBonusResult.IO_EXCEPTION.setThrowable(it) },
            { CheckDailyBonusResult.BACKEND_EXCEPTION.setThrowable(it) }) { backend.checkDailyBonus() }

    open fun usePromoCode(code: PromoCode): UsePromoCodeResult = backendCall({ UsePromoCodeResult.IO_EXCEPTION.setThrowable(it) },
            { UsePromoCodeResult.BACKEND_EXCEPTION.setThrowable(it) }) { backend.usePromoCode(code) }

    open fun loadNews() = backend.refreshNews()

    open fun loadLikeOrders(): GetLikeOrdersResult = backendCall({ GetLikeOrdersResult.IO_EXCEPTION.setThrowable(it) },
            { GetLikeOrdersResult.BACKEND_EXCEPTION.setThrowable(it) }) { backend.loadLikeOrders(LikeOrderCriteria(0)) }

    open fun makeLikeOrder(bid: LikeBid): MakeLikeOrderResult = backendCall({ MakeLikeOrderResult.IO_EXCEPTION.setThrowable(it) },
            { MakeLikeOrderResult.BACKEND_EXCEPTION.setThrowable(it) }) {
        val created = backend.createOrder(bid)
        when (created) {
            CreateLikeOrderResult.OK -> MakeLikeOrderResult.CREATED.setPack(created.pack)
            CreateLikeOrderResult.NOT_ENOUGH_POINTS -> MakeLikeOrderResult.NOT_ENOUGH_POINT.setPointsData(backend.loadUserPointsData().userPointsData)
            else -> MakeLikeOrderResult.YOU_ARE_FAKE_USER.setHint(created.hint)
        }
    }

    open fun cancelLikeOrder(order: LikeOrder): CancelLikeOrderResult = backendCall({ CancelLikeOrderResult.IO_EXCEPTION.setThrowable(it) },
            { CancelLikeOrderResult.BACKEND_EXCEPTION.setThrowable(it) }) { backend.cancelOrder(order) }

    open fun deleteCompleteLikeOrder(order: LikeOrder): DeleteCompleteLikeOrderResult = backendCall({ DeleteCompleteLikeOrderResult.IO_EXCEPTION.setThrowable(it) },
            { DeleteCompleteLikeOrderResult.BACKEND_EXCEPTION.setThrowable(it) }) { backend.deleteCompleteLikeOrder(order) }

    open fun deleteAllCompleteOrders(amount: Int): DeleteCompleteLikeOrderResult = backendCall({ DeleteCompleteLikeOrderResult.IO_EXCEPTION.setThrowable(it) },
            { DeleteCompleteLikeOrderResult.BACKEND_EXCEPTION.setThrowable(it) }) { backend.deleteNumberOfCompleteLikeOrder(amount) }

    open fun loadTopPrices() = backend.topPrices

    open fun checkTopUserState(): CheckTopUserStateResult = backendCall({ CheckTopUserStateResult.IO_EXCEPTION.setThrowable(it) },
            { CheckTopUserStateResult.BACKEND_EXCEPTION.setThrowable(it) }) { backend.checkTopUserState() }

    /** [nextId]: the last relation id of the page before, -1 for the first page; the same for the lists below. */
    open fun getFollowedUsers(nextId: Long) = backend.getFollowingUsers(nextId)

    open fun getDeceivedUsers(nextId: Long) = backend.getDeceivedUsers(nextId)

    open fun getDeceivers(nextId: Long) = backend.getDeceivers(nextId).pack

    open fun punishDeceiver(id: Long) = backend.punishDeceiver(id)

    val suspects get() = backend.suspects

    open fun reportSuspect(suspects: ArrayList<SuspectState>) = backend.reportSuspects(suspects)

    open fun energyStats() = backend.energyStats

    open fun getEnergyToCrystalsExchangePack() = backend.energyExchangePack.pack

    open fun exchangeEnergy(packId: Long) = backend.exchangeEnergyToCrystals(packId)

    open fun restoreEnergy() = backend.restoreEnergy()

    open fun specifyInviter(code: Long) = backend.specifyInviter(code)

    /** The inviter comes with the first page; the session keeps it for the pages after. */
    open fun getInviterData(lastId: Long) = backend.getInviterData(lastId).data.also { data ->
        data.inviter?.let { sessionCache.inviterData = it }
    }

    open fun getReferrals(lastRelationId: Long) = backend.getReferrals(lastRelationId).pack

    open fun getRewordForReferral(referralId: Long) = backend.getRewardsForReferral(referralId).pack

    open fun consumeInviterReward(referralId: Long, rewardId: Long) = backend.consumeInviterReward(referralId, rewardId)

    open fun loadProducts(): GetProductsResult = backendCall({ GetProductsResult.IO_EXCEPTION.setThrowable(it) },
            { GetProductsResult.BACKEND_EXCEPTION.setThrowable(it) }) { backend.products }

    open fun confirmPurchase(purchase: MarketPurchase): ConfirmPurchaseResult = backendCall({ ConfirmPurchaseResult.IO_EXCEPTION.setThrowable(it) },
            { ConfirmPurchaseResult.BACKEND_EXCEPTION.setThrowable(it) }) { backend.confirmPurchase(purchase) }

    val productsAndPurchases get() = backend.getProductsAndPurchases(language())

    open fun markPurchaseAsSeen(uniqueId: String) = backend.seePurchase(uniqueId)

    private fun language() = UserLanguage(Locale.getDefault().language)

    private inline fun <R> backendCall(io: (Throwable) -> R, backendError: (Throwable) -> R, call: () -> R): R = try {
        call()
    } catch (e: IOException) {
        io(e)
    } catch (e: BackendException) {
        backendError(e)
    }

    /** A site call: a missing user or post, a connection failure, or anything the site answered that does not fit. */
    private inline fun <R> site(missing: (Throwable) -> R, io: (Throwable) -> R, parse: (Throwable) -> R, call: () -> R): R = try {
        call()
    } catch (e: IOException) {
        io(e)
    } catch (e: InstagramClientException) {
        if (e.reason is NoSuchUserException || e.reason is NoSuchPostException) missing(e.reason) else parse(e)
    } catch (e: Exception) {
        parse(e)
    }

    /** What the script failed with: MethodWrapper hands the site's failures on inside InstagramClientException. */
    private val InstagramClientException.reason: Throwable get() = cause ?: this

    /** What the screens keep for the session: the backend's user data, the inviter, energy stats, the referrals seen so far. */
    class SessionCache {
        @Volatile var userProperties: BackendUserData? = null
        @Volatile var inviterData: Referral? = null
        @Volatile var energyStats: EnergyStats? = null
        private val referrals = LinkedHashMap<Long, Referral>()

        /** Adds the pack's referrals to those seen and hands the pack on. */
        @Synchronized
        fun putReferralsPack(pack: ReferralsPack): ReferralsPack = pack.also { it.referrals.forEach { referral -> referrals[referral.id] = referral } }

        @Synchronized
        fun pullCachedReferralsPack() = CachedReferrals(referrals.values.toList())
    }

    class CachedReferrals(val elements: List<Referral>)

    /** Users read from the site, by short link. */
    class Cache {
        private val userData = ConcurrentHashMap<String, GetUserDataResult>()

        fun addToUserDataCache(shortLink: String, result: GetUserDataResult) {
            userData[shortLink] = result
        }
    }

    companion object {
        private const val WEB_VIEW_AUTHENTICATION = "web_view_authentication"
        private const val LINKS = "web_view_authentication_links"
    }
}
