/*
 * Wraps blocking backend calls on Client into RxJava 1 Singles that run the call on an io thread,
 * apply side effects, and deliver the result on the Android main thread. Each call is deferred, so
 * the request runs only when someone subscribes. After a result arrives, DataUpdater handlers and
 * session-cache writes run on an io or computation thread before the final hop to the main thread,
 * so subscribers see state that has already been updated. The nested global object starts a few
 * loads without a caller, each guarded by a flag in a shared map and registered with
 * RxSubscriptions. The copy extensions at the end rebuild SDK packs with one extra field filled
 * in.
 */
package normeto.plus

import com.torbelia.scout.Scout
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
import com.prinevo.neutrinosdk.server.workers.common.accessLevelProperties.user.GetUserAccessLevelResult
import com.prinevo.neutrinosdk.server.workers.common.bonus.check.CheckDailyBonusResult
import com.prinevo.neutrinosdk.server.workers.common.bonus.get.GetDailyBonusResult
import com.prinevo.neutrinosdk.server.workers.common.getClientAppProperties.GetClientAppPropertiesResult
import com.prinevo.neutrinosdk.server.workers.common.getDailyTip.GetDailyTipResult
import com.prinevo.neutrinosdk.server.workers.common.getDailyTip.UserLanguage
import com.prinevo.neutrinosdk.server.workers.common.points.GetUserPointsDataResult
import com.prinevo.neutrinosdk.server.workers.common.points.UserPointsData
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
import com.prinevo.neutrinosdk.server.workers.purchase.data.MarketPurchase
import com.prinevo.neutrinosdk.server.workers.purchase.products.GetProductsResult
import com.prinevo.neutrinosdk.server.workers.referral.consumeReward.ConsumeInviterRewardResult
import com.prinevo.neutrinosdk.server.workers.referral.data.InviterData
import com.prinevo.neutrinosdk.server.workers.referral.data.Referral
import com.prinevo.neutrinosdk.server.workers.referral.data.ReferralsPack
import com.prinevo.neutrinosdk.server.workers.referral.data.RewardsForReferralPack
import com.prinevo.neutrinosdk.server.workers.referral.specifyInviter.SpecifyInviterResult
import com.prinevo.neutrinosdk.server.workers.top.checkState.CheckTopUserStateResult
import com.prinevo.neutrinosdk.server.workers.top.data.DeceivedUsersPack
import com.prinevo.neutrinosdk.server.workers.top.data.DeceiversPack
import com.prinevo.neutrinosdk.server.workers.top.data.FollowedUsersPack
import com.prinevo.neutrinosdk.server.workers.top.getPrices.GetTopPricesResult
import com.prinevo.neutrinosdk.server.workers.top.punishDeceiver.PunishDeceiverResult

import java.util.HashMap
import java.util.Locale

import normeto.plus.activities.purchases.util.Purchase
import normeto.plus.backendWrapper.Client

import rx.Observable
import rx.Scheduler
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object RxClient {
    /**
     * Log tag that printError passes to Scout for every error logged through this object.
     */
    private const val TAG = "jobs"

    /**
     * Reads the default locale on each call, so a locale change takes effect on the next request
     * without restarting anything.
     */
    private fun getLanguage(): String {
        return Locale.getDefault().language
    }

    internal fun getUserLanguage(): UserLanguage {
        return UserLanguage(getLanguage())
    }

    /**
     * getUserLanguage runs inside the lambda, so the language is read when the Single is
     * subscribed, on the io thread. The DataUpdater handler then runs on io and the subscriber
     * gets the tip on the main thread.
     */
    fun loadDailyTipAsync(): Single<GetDailyTipResult> = singleAsyncWithIoSuccessHandler(
            { Client.getDailyTip(AppPropertiesLoadStrategy.Disable, getUserLanguage()) },
            DataUpdater.fromGetDailyTipResult()
    )

    /**
     * JvmOverloads also gives Java callers a no-argument overload where resetPostsCache is false.
     * The backend call runs on io, both success steps run on computation in the order written, and
     * the subscriber gets the result on the main thread.
     */
    @JvmOverloads
    fun loadOwnerDataAsync(resetPostsCache: Boolean = false): Single<UpdateOwnerDataResult> = Observable.defer {
        Client.updateOwnerData().let { Observable.just(it) }
    }
            .toSingle()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .doOnError { printError("loadOwnerDataAsync", it) }
            .doOnSuccess {
                // Assigned before the DataUpdater handlers run, even when the value is null, so
                // the session cache always matches the latest owner data.
                Client.sessionCache.userProperties = it.userProperties
                // The inner it shadows the result and refers to the non-null userProperties, so
                // invalidation is skipped when the server sent none.
                it.userProperties?.let { DataUpdater.invalidateUserPropertiesData(it) }
            }
            .doOnSuccess(DataUpdater.fromGetOwnerDataResult(resetPostsCache))
            .observeOn(AndroidSchedulers.mainThread())

    fun loadAccessLevelPropertiesAsync(): Single<GetUserAccessLevelResult> = singleAsyncWithIoSuccessHandler(
            { Client.getAccessLevelProperties() },
            DataUpdater.fromGetUserAccessLevelPropertiesResult()
    )

    fun loadUserPointsAsync(): Single<GetUserPointsDataResult> = singleAsyncWithIoSuccessHandler(
            { Client.loadUserPoints() },
            DataUpdater.fromGetUserPointsDataResult()
    )

    /**
     * The spread operator passes the caller's group names through unchanged; with no groups, an
     * empty array is passed.
     */
    fun loadClientAppPropertiesAsync(strategy: AppPropertiesLoadStrategy, vararg groups: String): Single<GetClientAppPropertiesResult> = singleAsyncWithIoSuccessHandler(
            { Client.getClientAppProperties(strategy, *groups) },
            DataUpdater.fromGetClientAppPropertiesResult()
    )

    /**
     * Unlike the Async variant, this sets no scheduler, so the network call and the handler both
     * run on whichever thread subscribes. From the main thread it blocks the UI.
     */
    fun loadClientAppProperties(strategy: AppPropertiesLoadStrategy, vararg groups: String): Single<GetClientAppPropertiesResult> = singleSync {
        Client.getClientAppProperties(strategy, *groups)
    }
            .doOnSuccess(DataUpdater.fromGetClientAppPropertiesResult())

    /**
     * Synchronous like loadClientAppProperties: login and the DataUpdater handler run on the
     * subscribing thread.
     */
    fun authenticate(): Single<AuthenticationResult> = singleSync { Client.login() }
            .doOnSuccess(DataUpdater.fromAuthenticationResult())

    /**
     * The language is read when this is called, not at subscription, unlike loadDailyTipAsync.
     */
    fun loadDailyTip(): Single<GetDailyTipResult> = loadDailyTip(getUserLanguage())

    private fun loadDailyTip(userLanguage: UserLanguage): Single<GetDailyTipResult> = singleSync { Client.getDailyTip(AppPropertiesLoadStrategy.Disable, userLanguage) }
            .doOnSuccess(DataUpdater.fromGetDailyTipResult())

    /**
     * Composition used by most Async calls: singleAsync runs the callback on io and moves to the
     * main thread, then withIoSuccessHandler moves back to io for the handler and ends on main.
     */
    private fun <T> singleAsyncWithIoSuccessHandler(callback: () -> T, handler: (T) -> Unit): Single<T> = withIoSuccessHandler(singleAsync(callback), handler)

    private fun <T> withIoSuccessHandler(single: Single<T>, handler: (T) -> Unit): Single<T> = withSuccessHandler(single, handler, Schedulers.io(), AndroidSchedulers.mainThread())

    /**
     * The handler runs on handlerScheduler and everything downstream on defaultScheduler, so
     * doOnSuccess steps a caller adds later run on defaultScheduler.
     */
    private fun <T> withSuccessHandler(single: Single<T>, handler: (T) -> Unit, handlerScheduler: Scheduler, defaultScheduler: Scheduler): Single<T> = single
            .observeOn(handlerScheduler).doOnSuccess(handler).observeOn(defaultScheduler)

    private fun <T> singleAsync(callback: () -> T): Single<T> = async(callback).toSingle()

    /**
     * No subscribeOn here: the callback runs on the subscribing thread.
     */
    private fun <T> singleSync(callback: () -> T): Single<T> = toObserver(callback).toSingle()

    private fun <T> async(callback: () -> T): Observable<T> = io(toObserver(callback))

    /**
     * defer builds the Observable anew for each subscription, so the callback runs once per
     * subscribe rather than when the Single is built. An exception it throws is delivered as
     * onError rather than thrown to the caller.
     */
    private fun <T> toObserver(callback: () -> T): Observable<T> = defer { just(callback()) }

    internal fun <T> just(t: T): Observable<T> = Observable.just<T>(t)

    private fun <T> defer(callback: () -> Observable<T>): Observable<T> = Observable.defer(callback)

    /**
     * subscribeOn moves the deferred callback to an io thread and observeOn sends its emission to
     * the main thread.
     */
    internal fun <T> io(observer: Observable<T>): Observable<T> = observer.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun loadLikeOrdersAsync(): Single<GetLikeOrdersResult> = singleAsyncWithIoSuccessHandler(
            { Client.loadLikeOrders() },
            DataUpdater.fromGetLikeOrdersResult()
    )

    /**
     * The bid is also handed to the DataUpdater handler, so the handler can match the result to
     * the order that was placed.
     */
    fun createLikeOrderAsync(bid: LikeBid): Single<MakeLikeOrderResult> = singleAsyncWithIoSuccessHandler(
            { Client.makeLikeOrder(bid) },
            DataUpdater.fromMakeLikeOrderResult(bid)
    )
            .doOnError { printError("make like order", it) }

    fun cancelLikeOrderResultAsync(order: LikeOrder): Single<CancelLikeOrderResult> = singleAsyncWithIoSuccessHandler(
            { Client.cancelLikeOrder(order) },
            DataUpdater.fromCancelLikeOrderResult(order)
    )
            .doOnError { printError("cancel like order", it) }

    /**
     * Unlike create and cancel, a failure here is not logged in this chain and reaches the
     * subscriber as it is.
     */
    fun deleteCompleteLikeOrderAsync(order: LikeOrder): Single<DeleteCompleteLikeOrderResult> = singleAsyncWithIoSuccessHandler(
            { Client.deleteCompleteLikeOrder(order) },
            DataUpdater.fromDeleteCompleteLikeOrderResult(order)
    )

    fun loadTopStateAsync(): Single<CheckTopUserStateResult> = singleAsyncWithIoSuccessHandler(
            { Client.checkTopUserState() },
            DataUpdater.fromCheckTopUserStateResult()
    )

    fun loadTopPricesAsync(): Single<GetTopPricesResult> = singleAsyncWithIoSuccessHandler(
            { Client.loadTopPrices() },
            DataUpdater.fromGetTopPricesResult()
    )

    fun loadUserPhotoAsync(link: PostLink): Single<GetPostDataResult> = singleAsyncWithIoSuccessHandler(
            { Client.loadPostData(link) },
            DataUpdater.fromGetUserPhotoResult(link)
    )

    /**
     * previousCursorEnd is the paging cursor from the previous page. It goes both to the request
     * and to the handler so the handler can place the new page.
     */
    fun loadUserPhotosAsync(shortLink: String, previousCursorEnd: String): Single<GetUserPostsResult> = singleAsyncWithIoSuccessHandler(
            { Client.loadUserPosts(shortLink, previousCursorEnd) },
            DataUpdater.fromGetUserPhotosResult(shortLink, previousCursorEnd)
    )

    /**
     * singleAsync already ends on the main thread, so this hops to computation for the handler and
     * back to main for the subscriber.
     */
    fun deleteAllCompleteOrdersAsync(amount: Int): Single<DeleteCompleteLikeOrderResult> = singleAsync {
        Client.deleteAllCompleteOrders(amount)
    }
            .observeOn(Schedulers.computation())
            .doOnSuccess(DataUpdater.fromDeleteAllCompleteOrdersAsync())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Built inline rather than through the helpers so two success steps can run on computation.
     * Errors are logged first, then the DataUpdater handler runs, then the result is cached.
     */
    @JvmOverloads
    fun loadUserDataAsync(shortLink: String, cache: Boolean = false): Single<GetUserDataResult> = Observable.defer { Observable.just(Client.getUserData(shortLink)) }
            .toSingle()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .doOnError { printError("loadUserDataAsync", it) }.doOnSuccess(DataUpdater.fromGetUserDataResult(shortLink, cache))
            .doOnSuccess { result ->
                Scout.d("loadUserDataAsync", shortLink, result::class.java)
                // Caching happens after DataUpdater has processed the result, keyed by the same
                // shortLink used for the request.
                Client.cache.addToUserDataCache(shortLink, result)
            }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The task is passed to the handler so it can tie the refollow result to the task that
     * triggered it.
     */
    fun reffolowDeceivedUser(task: FollowTask): Single<RefollowResult> = Observable.defer { Observable.just(Client.refollow(task)) }
            .toSingle()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .doOnSuccess(DataUpdater.fromRefollowResult(task))
            .doOnError { printError("refollowDeceivedUser", it) }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * map unwraps the pack, so both the handler and the subscriber see topUsers, not the full
     * result. nextId is the paging position sent to the backend.
     */
    fun followedUsersAsync(nextId: Long): Single<FollowedUsersPack> = Observable.defer { just(Client.getFollowedUsers(nextId)) }
            .toSingle()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map { it.topUsers }
            .doOnSuccess { DataUpdater.fromFollowedUsersPack()(it) }
            .doOnError { printError("followedUsersAsync", it) }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Same shape as followedUsersAsync, unwrapping pack from the deceived-users result.
     */
    fun deceivedUsersAsync(nextId: Long): Single<DeceivedUsersPack> = Observable.defer { just(Client.getDeceivedUsers(nextId)) }
            .toSingle()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map { it.pack }
            .doOnSuccess { DataUpdater.fromDeceivedUsersPack()(it) }
            .doOnError { printError("deceivedUsersAsync", it) }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * No doOnError here, so a failure reaches the subscriber without being logged.
     */
    fun unfollowAsync(user: FollowedUser): Single<StopFollowingResult> = Observable.defer { Observable.just(Client.stopFollowing(user)) }
            .toSingle()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .doOnSuccess(DataUpdater.fromStopFollowingResult(user))
            .observeOn(AndroidSchedulers.mainThread())

    fun usePromoCodeAsync(code: PromoCode): Single<UsePromoCodeResult> = singleAsyncWithIoSuccessHandler(
            { Client.usePromoCode(code) },
            DataUpdater.fromUsePromoCodeResult(code)
    )

    fun loadDailyBonusStateAsync(): Single<CheckDailyBonusResult> = singleAsyncWithIoSuccessHandler(
            { Client.loadDailyBonusState() },
            DataUpdater.fromCheckDailyBonusResult()
    )

    /**
     * map keeps only stats, which are stored in the session cache before DataUpdater sees them. A
     * later read of sessionCache.energyStats therefore matches what the handler got.
     */
    fun loadEnergyStatsAsync(): Single<EnergyStats> = Observable.defer { Observable.just(Client.energyStats()) }
            .toSingle()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map { it.stats }
            .doOnSuccess { Client.sessionCache.energyStats = it }
            .doOnSuccess(DataUpdater.fromEnergyStats())
            .observeOn(AndroidSchedulers.mainThread())

    fun loadProductsAsync(): Single<GetProductsResult> = singleAsyncWithIoSuccessHandler(
            { Client.loadProducts() },
            DataUpdater.fromGetProductsResult()
    )

    fun getDailyBonusAsync(): Single<GetDailyBonusResult> = singleAsyncWithIoSuccessHandler(
            { Client.loadDailyBonus() },
            DataUpdater.fromGetDailyBonusResult()
    )

    /**
     * No computation hop: the DataUpdater handler runs on the io thread that made the call.
     */
    fun specifyInviterAsync(code: Long): Single<SpecifyInviterResult> = Observable.defer { just(Client.specifyInviter(code)) }
        .toSingle()
        .subscribeOn(Schedulers.io())
        .doOnSuccess(DataUpdater.fromSpecifyInviterResult())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * The request result comes back without the inviter set. map copies in whatever inviter the
     * session cache holds, so the later steps all get a complete object.
     */
    fun loadInviterDataAsync(lastId: Long): Single<InviterData> = Observable.defer { just(Client.getInviterData(lastId)) }
            .toSingle()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map { result ->
                val inviter = Client.sessionCache.inviterData
                // copy here is the data-class copy on InviterData; if the session cache holds no
                // inviter, the copy carries that empty value.
                result.copy(inviter = inviter)
            }
            .doOnSuccess { DataUpdater.invalidateUserPropertiesData(it.userProperties) }
            .doOnSuccess { DataUpdater.fromInviterData(it.isThereUnconfirmedReferral)(it) }
            .doOnSuccess(DataUpdater.cacheInviterData())
            .doOnError { printError("loadInviterDataAsync", it) }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Attaches the cached referral that this reward belongs to before the handler and the
     * subscriber see the pack.
     */
    fun getRewordForReferralAsync(referralId: Long): Single<RewardsForReferralPack> = Observable.defer { just(Client.getRewordForReferral(referralId)) }
            .toSingle()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map { data ->
                val referrals = Client.sessionCache.pullCachedReferralsPack().elements
                // Matched by id. If no cached referral has data.referralId, the value is null, and
                // it stays null in the copy below.
                val waitingForRewardReferral = referrals.firstOrNull { referral -> referral.id == data.referralId }
                // Calls the extension at the end of this file, which builds a new pack and sets
                // referralId and referral on it.
                data.copy(referral = waitingForRewardReferral)
            }
            .doOnSuccess { DataUpdater.fromRewordForReferralResult(referralId)(it) }
            .doOnError { printError("getRewordForReferralAsync", it) }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The emitted value is what putReferralsPack returns, not the raw response. With no observeOn
     * before it, the cache write and the handler run on the io thread.
     */
    fun getReferrals(relation: Long): Single<ReferralsPack> = Observable.defer { just(Client.getReferrals(relation)) }
            .toSingle()
            .subscribeOn(Schedulers.io())
            .map { referrals -> Client.sessionCache.putReferralsPack(referrals) }
            .doOnSuccess(DataUpdater.cacheReferralsPack())
            .doOnError { printError("getReferrals", it) }
            .observeOn(AndroidSchedulers.mainThread())

    fun consumeRewardForReferral(referralId: Long, rewardId: Long): Single<ConsumeInviterRewardResult> = Observable.defer { just(Client.consumeInviterReward(referralId, rewardId)) }
            .toSingle()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .doOnSuccess(DataUpdater.fromConsumeInviterRewardResult())
            .doOnError { printError("consumeRewardForReferral", it) }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * observeOn comes before doOnSuccess here, so the DataUpdater handler runs on the main thread.
     */
    fun restoreEnergy(): Single<RestoreEnergyResult> = Observable.defer { just(Client.restoreEnergy()) }
            .toSingle()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess(DataUpdater.fromRestoreEnergyResult())
            .doOnError { printError("restore energy", it) }

    /**
     * zip subscribes to both deferred calls. Because subscribeOn is applied once to the zipped
     * Single, both run one after the other on the same io thread. If either throws, the whole
     * Single fails and no pair is emitted.
     */
    fun loadCrystalsExchangePackAsync(): Single<Pair<EnergyToCrystalsExchangePack, EnergyStats>> = Observable.zip<EnergyToCrystalsExchangePack, EnergyStats, Pair<EnergyToCrystalsExchangePack, EnergyStats>> (
            Observable.defer {
                just(Client.getEnergyToCrystalsExchangePack())
            }
            ,
            Observable.defer {
                just(Client.energyStats().stats)
            },
            { a, b -> a to b}
            )
            .toSingle()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .doOnSuccess{DataUpdater.fromEnergyStats().invoke(it.second)}
            .map { (pack, stats) -> pack to stats }
            .doOnError { printError("loadCrystalsExchangePackAsync", it) }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The handler runs on the io thread, as there is no computation hop before it.
     */
    fun exchangeEnergyAsync(packId: Long): Single<ExchangeEnergyResult> = Observable.defer { just(Client.exchangeEnergy(packId)) }
            .toSingle()
            .subscribeOn(Schedulers.io())
            .doOnSuccess(DataUpdater.fromExchangeEnergyResult())
            .doOnError { printError("exchangeEnergyAsync", it) }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The backend pack has no balance. map fills it from the cached owner properties, and it stays
     * null when none are cached yet.
     */
    fun loadDeceiversUsersAsync(nextId: Long): Single<DeceiversPack> = Observable.defer { just(Client.getDeceivers(nextId)) }
        .toSingle()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map { pack ->
                val balance =
                    Client.sessionCache.userProperties?.userPointsData
                // Calls the extension at the end of this file, which builds a new pack keeping
                // deceivers and both paging flags.
                pack.copy(balance = balance)
            }
            .observeOn(AndroidSchedulers.mainThread())

    fun punishDeceiverAsync(id: Long): Single<PunishDeceiverResult> = Observable.defer { just(Client.punishDeceiver(id)) }
        .toSingle()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .doOnSuccess { DataUpdater.fromPunishDeceiverResult()(it) }
            .doOnError { printError("punishDeceiverAsync", it) }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Logs at info level with this object's TAG. It is used by the error steps in this file,
     * including putErrorLog in global.
     */
    internal fun printError(path: String, thr: Throwable) {
        Scout.i(TAG, path, thr)
    }

    /**
     * Parsing happens inside the deferred lambda, so a malformed purchase JSON becomes onError on
     * the io thread rather than an exception at call time.
     */
    fun confirmPurchase(purchase: Purchase): Single<ConfirmPurchaseResult> = singleAsyncWithIoSuccessHandler(
            { Client.confirmPurchase(buildMarketPurchase(purchase)) },
            DataUpdater.fromConfirmPurchaseResult()
    )

    /**
     * Builds the backend purchase from the billing purchase's original JSON string.
     */
    internal fun buildMarketPurchase(purchase: Purchase): MarketPurchase = buildMarketPurchase(purchase.originalJson)

    private fun buildMarketPurchase(json: String): MarketPurchase = MarketPurchase.parseFromJSONString(json)

    // Each load below runs at most once while its flag stays enabled.
    object global {
        private const val TAG = "RxClient"

        // Each key names the flag that guards one load below.
        private const val KEY_LOAD_NEWS = "load_news"
        private const val KEY_LOAD_OWNER_DATA = "load_owner_data"
        private const val KEY_LOAD_USER_ACCESS_LEVEL_PROPERTIES = "LOAD_USER_ACCESS_LEVEL_PROPERTIES"
        private const val KEY_LOAD_USER_POINTS = "LOAD_USER_POINTS"
        private const val KEY_LOAD_TOP_STATE = "LOAD_TOP_STATE"
        private const val KEY_LOAD_DAILY_BONUS_STATE = "LOAD_DAILY_BONUS_STATE"
        private const val KEY_LOAD_DAILY_TIP = "LOAD_DAILY_TIP"

        // A key that was never set reads as false through getFlag. The loads below check and set
        // these flags on the calling thread.
        private val flags = HashMap<String, Boolean>()

        fun getFlag(key: String) = flags[key] ?: false

        // Overwrites any previous value; the flag works as a switch, not a counter.
        fun setFlag(key: String, value: Boolean) {
            flags[key] = value
        }

        fun enableFlag(key: String) = setFlag(key, true)

        fun disableFlag(key: String) = setFlag(key, false)

        internal fun onError(errorCode: Int, error: Throwable) {}

        private fun putErrorLog(path: String, error: Throwable) = printError(path, error)

        private fun clearError(path: String) {}

        // Builds the onError callback for a subscription, with the code captured so each load
        // reports its own number through onBackendError.
        private fun createRuntimeErrorHandler(errorCode: Int): (Throwable) -> Unit = { error: Throwable -> onBackendError(errorCode, error) }

        internal fun onBackendError(errorCode: Int, error: Throwable) {
            onError(errorCode, error)
        }

        // The flag is set before subscribing, so a second call while the first request is pending
        // returns at once. The subscription is kept in RxSubscriptions, and a failure is logged,
        // then reported with code 1300.
        fun loadUserPoints() {
            if (getFlag(KEY_LOAD_USER_POINTS)) return
            enableFlag(KEY_LOAD_USER_POINTS)

            RxSubscriptions.add(
                RxClient.loadUserPointsAsync().doOnSuccess { DataUpdater.fromGetUserPointsDataResult()(it) }
                        .doOnError { putErrorLog("global.loadUserPoints", it) }.subscribe(
                                { clearError("global.loadUserPoints") },
                                createRuntimeErrorHandler(1300)
                        )
            )
        }

        // Same guard and shape as loadUserPoints, reporting errors with code 1100.
        fun loadUserAccessLevelProperties() {
            if (getFlag(KEY_LOAD_USER_ACCESS_LEVEL_PROPERTIES)) return
            enableFlag(KEY_LOAD_USER_ACCESS_LEVEL_PROPERTIES)

            RxSubscriptions.add(
                RxClient.loadAccessLevelPropertiesAsync()
                        .doOnSuccess { DataUpdater.fromGetUserAccessLevelPropertiesResult()(it) }
                        .doOnError { putErrorLog("global.loadUserAccessLevelProperties", it) }
                        .subscribe(
                                { clearError("global.loadUserAccessLevelProperties") },
                                createRuntimeErrorHandler(1100)
                        )
            )
        }

        // Built inline on Client.loadNews with the handler on computation. The error callback only
        // logs and reports no code.
        fun loadNews() {
            if (getFlag(KEY_LOAD_NEWS)) return
            enableFlag(KEY_LOAD_NEWS)

            RxSubscriptions.add(
                Observable.defer { Observable.just(Client.loadNews()) }
                        .toSingle()
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.computation())
                        .doOnSuccess { DataUpdater.fromGetNewsResult()(it) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { clearError("global.loadNews") },
                                { putErrorLog("global.loadNews", it) }
                        )
            )
        }

        // Guarded by its own flag, and errors are reported with code 1200 after logging. The tip
        // goes to the handler once more here on the main thread.
        fun loadDailyTip() {
            if (getFlag(KEY_LOAD_DAILY_TIP)) return
            enableFlag(KEY_LOAD_DAILY_TIP)

            RxSubscriptions.add(
                RxClient.loadDailyTipAsync().doOnError { putErrorLog("global.loadDailyTip", it) }
                        .doOnSuccess { DataUpdater.fromGetDailyTipResult()(it) }
                        .subscribe(
                                { clearError("global.loadDailyTip") },
                                createRuntimeErrorHandler(1200)
                        )
            )
        }

        // Same pattern with code 1400; the state reaches fromCheckDailyBonusResult inside the
        // Async chain and again here.
        fun loadDailyBonusState() {
            if (getFlag(KEY_LOAD_DAILY_BONUS_STATE)) return
            enableFlag(KEY_LOAD_DAILY_BONUS_STATE)

            RxSubscriptions.add(
                RxClient.loadDailyBonusStateAsync().doOnError { putErrorLog("global.loadDailyBonusState", it) }
                        .doOnSuccess { DataUpdater.fromCheckDailyBonusResult()(it) }
                        .subscribe(
                                { clearError("global.loadDailyBonusState") },
                                createRuntimeErrorHandler(1400)
                        )
            )
        }
    }
}

// The SDK's packs are Java classes: these are the copies of them that RxClient makes.
private fun DeceiversPack.copy(balance: UserPointsData?) =
        DeceiversPack(deceivers, isHasPrevious, isHasNext).also { it.balance = balance }

/**
 * The constructor takes only the rewards, so the referral fields are set on the new object
 * afterwards.
 */
private fun RewardsForReferralPack.copy(referral: Referral?) =
        RewardsForReferralPack(consumedRewards, furtherReward).also {
            // Keeps the receiver's referralId, so getRewordForReferralAsync's lookup by id still
            // applies to the copy.
            it.referralId = referralId
            it.referral = referral
        }
