/*
 * STAND-IN for the app's real backend server (not the product's server, not its code): a small
 * in-memory replacement on 127.0.0.1 for tests and the start command. It speaks the wire format
 * that the SDK's BackendMethod defines (form field "requestData" with a JSON object; answers
 * {"resultCode": n, ...payload} or {"errorMessage": text}), takes its result codes from the SDK's
 * own result enums (BackendResultParser.codeOf) and builds payloads with the SDK's data classes.
 * Every answer is computed from the state it keeps per user: crystals, energy, like orders, follow
 * relations, top places, referrals, used promo codes, manual like tasks and purchases. Store and web
 * purchases stay unpaid unless a test marks a purchase token paid (markPaid). It serves the engine
 * script (stubs/servers/engine.js) and, started beside the site replacement, hands the site's login
 * links to the app (client app property web_view_authentication_links). Routes live in one table (route()).
 * As a backend's administrator would, it lists as test_devices the devices from which its tester
 * accounts signed in, publishes an app version with its APK file, which it serves, and keeps the
 * news channels' counters. Settings (system properties): backend.testers (site user names, comma
 * separated), backend.version (the published "<name>-<code>", default the app's own).
 */
package stubs.servers

import com.prinevo.neutrinosdk.clients.SeePurchaseResult
import com.prinevo.neutrinosdk.clients.data.PostLink
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser
import com.prinevo.neutrinosdk.server.utils.BackendConstants
import com.prinevo.neutrinosdk.server.utils.BackendConstants.methods
import com.prinevo.neutrinosdk.server.workers.common.accessLevelProperties.user.GetUserAccessLevelResult
import com.prinevo.neutrinosdk.server.workers.common.bonus.data.AfterGetDailyBonusPack
import com.prinevo.neutrinosdk.server.workers.common.bonus.data.DailyBonusState
import com.prinevo.neutrinosdk.server.workers.common.bonus.get.GetDailyBonusResult
import com.prinevo.neutrinosdk.server.workers.common.data.*
import com.prinevo.neutrinosdk.server.workers.common.getAppMeta.AppMeta
import com.prinevo.neutrinosdk.server.workers.common.getAppMeta.GetAppMetaResult
import com.prinevo.neutrinosdk.server.workers.common.js.invalidate.InvalidateEngineResult
import com.prinevo.neutrinosdk.server.workers.common.points.transfer.TransferCrystalsResult
import com.prinevo.neutrinosdk.server.workers.top.getList.GetTopUsersResult
import com.prinevo.neutrinosdk.site.data.CountersData
import com.prinevo.neutrinosdk.server.workers.common.getClientAppProperties.GetClientAppPropertiesResult
import com.prinevo.neutrinosdk.server.workers.common.getDailyTip.GetDailyTipResult
import com.prinevo.neutrinosdk.server.workers.common.news.refresh.RefreshNewsResult
import com.prinevo.neutrinosdk.server.workers.common.points.GetUserPointsDataResult
import com.prinevo.neutrinosdk.server.workers.common.points.UserPointsData
import com.prinevo.neutrinosdk.server.workers.common.points.energy.getStats.GetEnergyStatsResult
import com.prinevo.neutrinosdk.server.workers.common.promo.data.AfterUsePromoPack
import com.prinevo.neutrinosdk.server.workers.common.promo.use.UsePromoCodeResult
import com.prinevo.neutrinosdk.server.workers.earnings.data.SplashState
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.*
import com.prinevo.neutrinosdk.server.workers.earnings.followers.top.confirmFollow.ConfirmFollowResult
import com.prinevo.neutrinosdk.server.workers.earnings.followers.top.confirmUnfollow.ConfirmUnfollowResult
import com.prinevo.neutrinosdk.server.workers.earnings.followers.top.getSuspects.GetSuspectsResult
import com.prinevo.neutrinosdk.server.workers.earnings.followers.top.redeemFollow.RedeemFollowResult
import com.prinevo.neutrinosdk.server.workers.earnings.followers.top.reportSuspects.ReportSuspectsResult
import com.prinevo.neutrinosdk.server.workers.energy.data.*
import com.prinevo.neutrinosdk.server.workers.energy.exchangeCrystals.ExchangeEnergyResult
import com.prinevo.neutrinosdk.server.workers.energy.getExchangePack.GetExchangePackResult
import com.prinevo.neutrinosdk.server.workers.energy.restoreEnergy.RestoreEnergyResult
import com.prinevo.neutrinosdk.server.workers.likes.cancelOrder.CancelLikeOrderResult
import com.prinevo.neutrinosdk.server.workers.likes.createLikeOrder.CreateLikeOrderResult
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeBid
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder
import com.prinevo.neutrinosdk.server.workers.likes.deleteCompleteOrder.DeleteCompleteLikeOrderResult
import com.prinevo.neutrinosdk.server.workers.likes.getLikeOrders.GetLikeOrdersResult
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.AfterLoginDataPack
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.ConfirmLoginResult
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData
import com.prinevo.neutrinosdk.server.workers.purchase.confirm.ConfirmPurchaseResult
import com.prinevo.neutrinosdk.server.workers.purchase.data.*
import com.prinevo.neutrinosdk.server.workers.purchase.liqpay.AndroidProductsAndPurchases
import com.prinevo.neutrinosdk.server.workers.purchase.liqpay.AndroidPurchaseDTO
import com.prinevo.neutrinosdk.server.workers.purchase.liqpay.CrystalsLiqpayProductDTO
import com.prinevo.neutrinosdk.server.workers.purchase.products.GetProductsResult
import com.prinevo.neutrinosdk.server.workers.referral.consumeReward.ConsumeInviterRewardResult
import com.prinevo.neutrinosdk.server.workers.referral.data.*
import com.prinevo.neutrinosdk.server.workers.referral.getInviterData.GetInviterDataResult
import com.prinevo.neutrinosdk.server.workers.referral.getReferrals.GetReferralsResult
import com.prinevo.neutrinosdk.server.workers.referral.getRewardsForReferral.GetRewardForReferralResult
import com.prinevo.neutrinosdk.server.workers.referral.specifyInviter.SpecifyInviterResult
import com.prinevo.neutrinosdk.server.workers.referral.data.ReferralStatus
import com.prinevo.neutrinosdk.server.workers.common.getBackendClientData.GetBackendUserDataResult
import com.prinevo.neutrinosdk.server.workers.top.buy.BuyPlaceInTopResult
import com.prinevo.neutrinosdk.server.workers.top.checkState.CheckTopUserStateResult
import com.prinevo.neutrinosdk.server.workers.top.data.*
import com.prinevo.neutrinosdk.server.workers.top.getDeceivedUsers.GetDeceivedUsersResult
import com.prinevo.neutrinosdk.server.workers.top.getDeceivers.GetDeceiversResult
import com.prinevo.neutrinosdk.server.workers.top.getFollowedList.GetFollowedUsersResult
import com.prinevo.neutrinosdk.server.workers.top.getPrices.GetTopPricesResult
import com.prinevo.neutrinosdk.server.workers.top.punishDeceiver.PunishDeceiverResult
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import net.minidev.json.JSONObject
import java.net.InetSocketAddress
import java.io.File
import java.net.URLDecoder
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

class BackendStubServer private constructor(private val http: HttpServer) {
    /** One user of the backend and all that the backend knows of them. */
    class User(val id: Int, val siteId: Long, var shortLink: String, val registered: Long) {
        var secureKey = ""
        var crystals = START_CRYSTALS
        var energy = START_ENERGY
        var earnedCrystals = 0
        var accessRank = 0
        var lastBonusTime = 0L
        var inviter: User? = null
        var topUntil = 0L
        val topPurchases = mutableListOf<TopPurchaseData>()
        val orders = mutableListOf<LikeOrder>()
        val likedPosts = mutableSetOf<PostLink>()
        val likeTaskTimes = mutableListOf<Long>()
        val usedPromoCodes = mutableSetOf<String>()
        val consumedRewards = mutableMapOf<Int, MutableList<ConsumedReward>>()
        val energyLog = mutableListOf<Pair<Long, EnergyTransaction>>()
        val purchases = mutableListOf<AndroidPurchaseDTO>()
        /** The user's link as the screens read it: the name that they show after "@" (UserURLUtils.parseShortLink gives it back). */
        val link get() = shortLink

        fun points() = UserPointsData(crystals, 0, energy, true)
        fun addCrystals(amount: Int) { crystals += amount; if (amount > 0) earnedCrystals += amount }
        fun addEnergy(amount: Double, reason: String) { energy += amount; energyLog += System.currentTimeMillis() to EnergyTransaction(amount, reason) }
    }

    /** A follow of a top user: ACTIVE, or UNFOLLOWED once the follower left early. */
    class Relation(val id: Long, val follower: User, val target: User) {
        var active = true
        var punished = false
    }

    class PromoCode(val crystals: Int, var slots: Int, val active: Boolean)

    /** What a route gets: the decoded request JSON and the signed-in user, if the key names one. */
    class Request(val json: JSONObject, val user: User?)

    private val routes = LinkedHashMap<String, (HttpExchange) -> Unit>()
    private val users = mutableListOf<User>()
    private val relations = mutableListOf<Relation>()
    private val promoCodes = mutableMapOf("WELCOME" to PromoCode(100, 1000, true))
    private val paidTokens = mutableSetOf<String>()
    private val confirmedTokens = mutableSetOf<String>()
    /** Tester accounts (site user names) and the devices from which they signed in. */
    val testers = System.getProperty("backend.testers").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }.toMutableSet()
    private val testDevices = linkedSetOf<String>()
    val port: Int get() = http.address.port
    /** The value for BackendServerType.setLink: this server's root; the SDK appends v<version><route>. */
    val link: String get() = "http://127.0.0.1:$port/"

    init {
        http.createContext("/") { exchange ->
            synchronized(this) {
                val path = exchange.requestURI.path.replaceFirst(Regex("^/v\\d+"), "")
                val handler = routes[path]
                if (handler == null) send(exchange, 404, "no route $path") else handler(exchange)
            }
        }
        backendRoutes()
    }

    /** Adds a route to the table; path is matched after the "/v<version>" prefix of backend calls. */
    fun route(path: String, handler: (HttpExchange) -> Unit) { routes[path] = handler }

    /** A backend method: its answer is resultCode plus payload, or errorMessage for a bad request. */
    fun method(route: String, authenticated: Boolean = true, answer: (Request) -> Pair<Enum<*>, Map<String, Any?>>) =
        route(if (route.startsWith("/")) route else "/$route") { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val field = body.split('&').map { it.split('=', limit = 2) }
                .firstOrNull { it[0] == BackendConstants.fields.REQUEST_DATA_PARAM_NAME }?.getOrNull(1)
            val out = JSONObject()
            try {
                val json = JSONHelper.parse(URLDecoder.decode(field ?: "", "UTF-8"))
                val key = json[BackendConstants.fields.login.USER_SECURE_KEY_PARAM_NAME]
                val user = users.firstOrNull { it.secureKey.isNotEmpty() && it.secureKey == key }
                require(user != null || !authenticated) { "not authenticated" }
                val (result, payload) = answer(Request(json, user))
                out[BackendConstants.METHOD_EXECUTE_RESULT_CODE] = BackendResultParser.codeOf(result)
                payload.forEach { (name, value) -> out[name] = value }
            } catch (e: RuntimeException) {
                out.clear()
                out[BackendConstants.ERROR_MESSAGE_JSON_PARAM] = e.message ?: e.toString()
            }
            send(exchange, 200, out.toJSONString())
        }

    @Synchronized fun markPaid(purchaseToken: String) { paidTokens += purchaseToken }
    @Synchronized fun user(siteId: Long) = users.firstOrNull { it.siteId == siteId }
    /** A follow between two known users, as the top's follow confirmation makes it. */
    @Synchronized fun follow(follower: User, target: User) = Relation(relations.size + 1L, follower, target).also { relations += it }

    fun stop() = http.stop(0)

    private fun backendRoutes() {
        method(methods.login.CONFIRM_LOGIN, authenticated = false) { r ->
            val credentials = JSONHelper.takeJSON("credentials", r.json)
            val stats = JSONHelper.takeJSON(BackendConstants.fields.login.USER_STARS, r.json)
            if (JSONHelper.takeString("deviceId", stats).isNullOrEmpty()) return@method ConfirmLoginResult.INVALID_DEVICE_ID to emptyMap()
            val siteId = JSONHelper.takeLong("siteId", credentials)
            val user = user(siteId) ?: User(users.size + 1, siteId, "", System.currentTimeMillis()).also { users += it }
            user.shortLink = JSONHelper.takeString("shortLink", credentials)
            if (user.shortLink in testers) testDevices += JSONHelper.takeString("deviceId", stats)
            user.secureKey = UUID.randomUUID().toString()
            // A new user without an inviter may still name one, for as long as SPECIFY_INVITER accepts it.
            val canSpecifyInviter = user.inviter == null && System.currentTimeMillis() - user.registered <= 7 * DAY
            ConfirmLoginResult.OK to mapOf("afterLoginDataPack" to AfterLoginDataPack(SessionData(user.secureKey, user.id, false),
                backendUserData(user), ReferralStatus(canSpecifyInviter)).toJSON())
        }
        method("/common/backend/user/data") { r -> GetBackendUserDataResult.OK to mapOf("backendUserData" to backendUserData(r.user!!).toJSON()) }
        method(methods.common.APP_META, authenticated = false) { GetAppMetaResult.OK to mapOf("appMeta" to appMeta.toJSON()) }
        method(methods.common.GET_CLIENT_APP_PROPERTIES, authenticated = false) { r ->
            val groups = JSONHelper.takeJSONArray("groups", JSONHelper.takeJSON(BackendConstants.fields.common.GROUP_SCOPE, r.json))
            // The app takes only the first test_devices that it gets: it is named once a tester signed in.
            val tested = if ("core" in groups && testDevices.isNotEmpty()) mapOf("test_devices" to testDevices.joinToString(",")) else emptyMap()
            val values = appProperties.filterKeys { it in groups }.values.fold(tested) { all, group -> all + group }
            GetClientAppPropertiesResult.OK to mapOf("container" to ClientAppPropertiesContainer(values).toJSON())
        }
        method("/common/news/refresh/", authenticated = false) { RefreshNewsResult.OK to mapOf("newsCounters" to NewsCountersContainer(news).toJSON()) }
        method(methods.common.GET_DAILY_TIPS_METHOD, authenticated = false) { r ->
            val texts = tips[JSONHelper.takeString(BackendConstants.fields.common.USER_LANGUAGE, r.json)] ?: tips.getValue("en")
            val day = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis())
            GetDailyTipResult.OK to mapOf("dailyTip" to DailyTip(day, texts[(day % texts.size).toInt()]).toJSON())
        }
        method(methods.common.GET_USER_ACCESS_LEVEL_PROPERTIES_METHOD) { r ->
            GetUserAccessLevelResult.OK to mapOf("userAccessLevelProperties" to accessLevel(r.user!!).toJSON())
        }
        method(methods.common.GET_USER_POINTS_DATA_METHOD) { r -> GetUserPointsDataResult.OK to points(r.user!!) }
        method(methods.common.GET_DAILY_BONUS_METHOD) { r ->
            val user = r.user!!
            val now = System.currentTimeMillis()
            if (now - user.lastBonusTime < DAY) return@method GetDailyBonusResult.ALREADY_GOT_TODAY to mapOf("dailyBonusState" to bonusState(user).toJSON())
            val bonus = accessLevel(user).accessLevelProperties.bonusPointsAmount
            user.lastBonusTime = now
            user.addCrystals(bonus)
            GetDailyBonusResult.GOT to mapOf("afterGetDailyBonusPack" to AfterGetDailyBonusPack(bonusState(user), bonus).toJSON())
        }
        method(methods.common.USE_PROMO_METHOD) { r ->
            val user = r.user!!
            val text = JSONHelper.takeString(BackendConstants.fields.common.PROMO_CODE, r.json)
            val code = promoCodes[text]
            when {
                code == null -> UsePromoCodeResult.NO_SUCH_PROMO_CODE to emptyMap()
                !code.active -> UsePromoCodeResult.IS_NOT_ACTIVE to emptyMap()
                text in user.usedPromoCodes -> UsePromoCodeResult.ALREADY_USED to emptyMap()
                code.slots <= 0 -> UsePromoCodeResult.NO_FREE_SLOTS to emptyMap()
                else -> {
                    code.slots--
                    user.usedPromoCodes += text
                    user.addCrystals(code.crystals)
                    UsePromoCodeResult.OK to mapOf("afterUsePromoPack" to AfterUsePromoPack(code.crystals).toJSON())
                }
            }
        }
        likeOrderRoutes()
        followRoutes()
        energyRoutes()
        referralRoutes()
        purchaseRoutes()
        topRoutes()
        engineRoutes()
    }

    private fun likeOrderRoutes() {
        method(methods.likes.CREATE_ORDER_METHOD) { r ->
            val user = r.user!!
            val bid = JSONHelper.takeJSON("likeBid", JSONHelper.takeJSON(BackendConstants.fields.likes.CREATE_LIKE_ORDER_PARAM, r.json))
            val likeBid = LikeBid.parseFromJSON(bid)
            val limits = JSONHelper.parse(appProperties.getValue("core").getValue("order_size_limits"))
            require(likeBid.needLikes in JSONHelper.takeInt("min", limits)..JSONHelper.takeInt("max", limits)) { "order size out of the limits" }
            val price = likeBid.needLikes * LIKE_PRICE
            if (user.crystals < price) return@method CreateLikeOrderResult.NOT_ENOUGH_POINTS to emptyMap()
            user.crystals -= price
            val order = LikeOrder(nextOrderId++, user.id, likeBid, 0, likeBid.needLikes, false, System.currentTimeMillis(), 0)
            user.orders += order
            CreateLikeOrderResult.OK to mapOf("pack" to JSONObject().apply { put("likeOrder", order.toJSON()); put("userPointsData", user.points().toJSON()) })
        }
        method(methods.likes.GET_LIKE_ORDERS_METHOD) { r ->
            val offset = JSONHelper.takeInt("offset", JSONHelper.takeJSON(BackendConstants.fields.likes.LIKE_ORDER_CRITERIA, r.json))
            val orders = r.user!!.orders.drop(offset)
            if (orders.isEmpty()) GetLikeOrdersResult.NO_ORDERS to emptyMap()
            else GetLikeOrdersResult.OK to mapOf("likeOrders" to orders.map { it.toJSON() })
        }
        method(methods.likes.CANCEL_LIKE_ORDER_METHOD) { r ->
            val user = r.user!!
            val order = user.orders.firstOrNull { it.id == JSONHelper.takeInt(BackendConstants.fields.likes.ORDER_ID_PARAM_NAME, r.json) && !it.isComplete }
                ?: return@method CancelLikeOrderResult.NO_SUCH_ORDER to emptyMap()
            user.orders.remove(order)
            user.crystals += (order.likeBid.needLikes - order.gotLikes) * LIKE_PRICE
            CancelLikeOrderResult.OK to emptyMap()
        }
        method(methods.likes.DELETE_COMPLETE_LIKE_ORDER_METHOD_NAME) { r ->
            val removed = r.user!!.orders.removeAll { it.isComplete && it.id == JSONHelper.takeInt(BackendConstants.fields.likes.ORDER_ID_PARAM_NAME, r.json) }
            (if (removed) DeleteCompleteLikeOrderResult.OK else DeleteCompleteLikeOrderResult.NO_SUCH_ORDER) to emptyMap()
        }
        method(methods.likes.DELETE_NUMBERS_OF_COMPLETE_LIKE_ORDERS) { r ->
            val complete = r.user!!.orders.filter { it.isComplete }.take(JSONHelper.takeInt(BackendConstants.fields.likes.AMOUNT_TO_DELETE, r.json))
            r.user.orders.removeAll(complete)
            DeleteCompleteLikeOrderResult.OK to emptyMap()
        }
    }

    private fun followRoutes() {
        method(methods.earnings.followers.CONFIRM_TOP_FOLLOW_METHOD) { r ->
            val target = users.firstOrNull { it.id.toLong() == JSONHelper.takeLong("userId", r.json) } ?: error("no such user")
            if (relations.none { it.active && it.follower == r.user && it.target == target }) {
                follow(r.user!!, target)
                r.user.addCrystals(TOP_FOLLOW_CRYSTALS)
            }
            ConfirmFollowResult.OK to emptyMap()
        }
        method(methods.top.GET_FOLLOWING_LIST) { r ->
            page(relations.filter { it.follower == r.user && it.active }, JSONHelper.takeLong("id", r.json)) { list, next ->
                GetFollowedUsersResult.OK to mapOf("pack" to FollowedUsersPack(list.map { FollowedUser(it.id, null, UNFOLLOW_PENALTY, FollowTask(it.target.id.toLong(), it.target.link)) }, false, next).toJSON())
            }
        }
        method(methods.top.GET_DECEIVED_USERS) { r ->
            page(relations.filter { it.follower == r.user && !it.active }, JSONHelper.takeLong("id", r.json)) { list, next ->
                GetDeceivedUsersResult.OK to mapOf("pack" to DeceivedUsersPack(list.map { DeceivedUser(it.id, it.target.shortLink, null, FOLLOW_ENERGY, FollowTask(it.target.id.toLong(), it.target.link)) }, next, false).toJSON())
            }
        }
        method(methods.earnings.followers.CONFIRM_TOP_UNFOLLOW_METHOD) { r ->
            val user = r.user!!
            val relation = relations.firstOrNull { it.active && it.follower == user && it.target.id.toLong() == targetId(r) }
                ?: return@method ConfirmUnfollowResult.NOT_FOLLOWING_ON_BACKEND to emptyMap()
            if (user.crystals < UNFOLLOW_PENALTY) return@method ConfirmUnfollowResult.NOT_ENOUGH_POINTS to points(user)
            user.crystals -= UNFOLLOW_PENALTY
            relation.active = false
            ConfirmUnfollowResult.OK to points(user)
        }
        method(methods.earnings.followers.REDEEM_FOLLOW) { r ->
            val user = r.user!!
            val mine = relations.filter { it.follower == user && it.target.id.toLong() == targetId(r) }
            when {
                mine.any { it.active } -> RedeemFollowResult.ALREADY_FOLLOWING_ON_SERVER to emptyMap()
                mine.isEmpty() -> RedeemFollowResult.NOT_DECEIVED to emptyMap()
                else -> {
                    mine.first().active = true
                    user.addEnergy(FOLLOW_ENERGY, "redeem follow")
                    RedeemFollowResult.OK to points(user)
                }
            }
        }
        method(methods.earnings.followers.GET_SUSPECTS) { r ->
            val suspects = relations.filter { it.target == r.user && it.active }.map { SuspectState(it.follower.id.toLong(), it.follower.shortLink, FollowerStatus.UNKNOWN) }
            GetSuspectsResult.OK to mapOf("pack" to SuspectStatePack(suspects).toJSON())
        }
        method(methods.earnings.followers.REPORT_SUSPECTS) { r ->
            SuspectStatePack.parseFromJSON(r.json).suspects.filter { it.status == FollowerStatus.NOT_FOLLOWING }.forEach { suspect ->
                relations.filter { it.target == r.user && it.follower.id.toLong() == suspect.userId }.forEach { it.active = false }
            }
            ReportSuspectsResult.OK to emptyMap()
        }
        method(methods.common.GET_DECEIVERS) { r ->
            page(relations.filter { it.target == r.user && !it.active && !it.punished }, JSONHelper.takeLong("id", r.json)) { list, next ->
                GetDeceiversResult.OK to mapOf("pack" to DeceiversPack(list.map { Deceiver(it.follower.id.toLong(), it.follower.link, null, it.follower.shortLink, PUNISH_ENERGY, DECEIVER_PENALTY) }, false, next).toJSON())
            }
        }
        method(methods.common.PUNISH_DECEIVER) { r ->
            val relation = relations.firstOrNull { it.target == r.user && !it.active && it.follower.id.toLong() == targetId(r) } ?: error("no such deceiver")
            if (relation.punished) return@method PunishDeceiverResult.ALREADY_PUNISHED to emptyMap()
            relation.punished = true
            relation.follower.addEnergy(-DECEIVER_PENALTY, "punished")
            r.user!!.addEnergy(PUNISH_ENERGY, "punish deceiver")
            PunishDeceiverResult.OK to mapOf("pack" to AfterPunishPack(PUNISH_ENERGY).toJSON())
        }
    }

    private fun energyRoutes() {
        method(methods.common.GET_ENERGY_STATS) { r ->
            val days = r.user!!.energyLog.groupBy { TimeUnit.MILLISECONDS.toDays(it.first) }
            val stats = EnergyStats(days.map { (day, log) -> AggregatedEnergyTransaction(Date(TimeUnit.DAYS.toMillis(day)), log.map { it.second }) }.toMutableList())
            GetEnergyStatsResult.OK to mapOf("stats" to stats.toJSON())
        }
        method(methods.energy.GET_EXCHANGE_PACK, authenticated = false) { GetExchangePackResult.OK to mapOf("pack" to EnergyToCrystalsExchangePack(exchangeItems, RESTORE_PRICE).toJSON()) }
        method(methods.energy.EXCHANGE_ENERGY_TO_CRYSTALS) { r ->
            val user = r.user!!
            val item = exchangeItems.firstOrNull { it.id == JSONHelper.takeLong("id", r.json) } ?: return@method ExchangeEnergyResult.NO_SUCH_PACK to emptyMap()
            if (user.energy < item.energyPrice) return@method ExchangeEnergyResult.NOT_ENOUGH_ENERGY to emptyMap()
            user.addEnergy(-item.energyPrice.toDouble(), "exchange")
            user.addCrystals(item.crystalsAmount)
            ExchangeEnergyResult.OK to mapOf("pack" to AfterExchangeEnergyPack(item.crystalsAmount).toJSON())
        }
        method(methods.energy.RESTORE) { r ->
            val user = r.user!!
            when {
                user.energy >= MAX_ENERGY -> RestoreEnergyResult.ENERGY_IS_FULL to emptyMap()
                user.crystals < RESTORE_PRICE -> RestoreEnergyResult.NOT_ENOUGH_CRYSTALS to emptyMap()
                else -> {
                    user.crystals -= RESTORE_PRICE
                    user.addEnergy(MAX_ENERGY - user.energy, "restore")
                    RestoreEnergyResult.OK to points(user)
                }
            }
        }
    }

    private fun referralRoutes() {
        method(methods.referral.SPECIFY_INVITER) { r ->
            val user = r.user!!
            val inviter = users.firstOrNull { it.id.toLong() == JSONHelper.takeLong("id", r.json) }
            when {
                inviter == user -> SpecifyInviterResult.CAN_NOT_SPECIFY to emptyMap()
                inviter == null -> SpecifyInviterResult.NO_SUCH_USER to emptyMap()
                user.inviter != null -> SpecifyInviterResult.ALREADY_HAS_INVITER to emptyMap()
                System.currentTimeMillis() - user.registered > 7 * DAY -> SpecifyInviterResult.YOU_ARE_AND_OLD_USER to emptyMap()
                else -> {
                    user.inviter = inviter
                    user.addCrystals(INVITED_CRYSTALS)
                    user.addEnergy(INVITED_ENERGY, "inviter specified")
                    SpecifyInviterResult.OK to mapOf("pack" to AfterSpecifyInviterPack(INVITED_CRYSTALS, INVITED_ENERGY.toInt()).toJSON())
                }
            }
        }
        method(methods.referral.GET_REFERRALS) { r -> GetReferralsResult.OK to mapOf("pack" to referralsPack(r.user!!, JSONHelper.takeLong("id", r.json)).toJSON()) }
        method(methods.referral.GET_INVITER_DATA) { r ->
            val user = r.user!!
            val referrals = users.filter { it.inviter == user }
            val data = InviterData(user.inviter?.let { referral(it, user) }, backendUserData(user),
                referrals.any { referral -> rewardsFor(user, referral).furtherReward.any { it.isCanBeConsumed } },
                referralsPack(user, JSONHelper.takeLong("id", r.json)), rewards.toMutableList(),
                InviterStats(referrals.size, referrals.count { it.earnedCrystals > 0 }))
            GetInviterDataResult.OK to mapOf("data" to data.toJSON())
        }
        method(methods.referral.GET_REWARDS_FOR_REFERRAL) { r ->
            val referral = users.firstOrNull { it.id.toLong() == JSONHelper.takeLong("id", r.json) && it.inviter == r.user } ?: error("no such referral")
            GetRewardForReferralResult.OK to mapOf("pack" to rewardsFor(r.user!!, referral).toJSON())
        }
        method(methods.referral.CONSUME_REWARD) { r ->
            val user = r.user!!
            val referral = users.firstOrNull { it.id.toLong() == JSONHelper.takeLong("referralId", r.json) && it.inviter == user } ?: error("no such referral")
            val reward = rewards.firstOrNull { it.id == JSONHelper.takeLong("rewardId", r.json) } ?: error("no such reward")
            val consumed = user.consumedRewards.getOrPut(referral.id) { mutableListOf() }
            when {
                consumed.any { it.reward.id == reward.id } -> ConsumeInviterRewardResult.ALREADY_CONSUMED to emptyMap()
                referral.earnedCrystals < reward.needReferralCrystals -> ConsumeInviterRewardResult.TO_EARLY to emptyMap()
                else -> {
                    consumed += ConsumedReward(reward, System.currentTimeMillis())
                    user.addCrystals(reward.crystalsRewardForInviter)
                    user.addEnergy(reward.energyRewardForInviter, "referral reward")
                    ConsumeInviterRewardResult.OK to mapOf("pack" to AfterConsumeRewardPack(referral(referral, user)).toJSON())
                }
            }
        }
    }

    private fun purchaseRoutes() {
        method(methods.purchase.GET_PRODUCTS_METHOD) {
            GetProductsResult.OK to mapOf("products" to ProductsPack(LikePointsProducts(crystalProducts.map { MarketProduct(it.productId, it.crystals) }), BoostProducts(emptyList())).toJSON())
        }
        method(methods.purchase.CONFIRM_PURCHASE_METHOD) { r ->
            val user = r.user!!
            val purchase = JSONHelper.takeJSON(BackendConstants.fields.purchase.PURCHASE_DATA_PARAM_NAME, r.json)
            val token = JSONHelper.takeString("purchaseToken", purchase)
            val product = crystalProducts.firstOrNull { it.productId == JSONHelper.takeString("productId", purchase) } ?: error("no such product")
            when (token) {
                in confirmedTokens -> ConfirmPurchaseResult.ALREADY_CONFIRMED to emptyMap()
                !in paidTokens -> ConfirmPurchaseResult.GOOGLE_ERROR to emptyMap()
                else -> {
                    confirmedTokens += token
                    user.addCrystals(product.crystals)
                    user.purchases += AndroidPurchaseDTO(token, "+${product.crystals} crystals", user.purchases.size.toLong())
                    ConfirmPurchaseResult.CONFIRMED to mapOf("pack" to AfterConfirmPurchasePack(user.points()).toJSON())
                }
            }
        }
        method(methods.purchase.liqpay.LIQPAY_ALL) { r ->
            // each pack's details name it and the user, for the engine's web payment link (buildShopLink)
            val user = r.user!!
            val packs = crystalProducts.map { it.copy(details = JSONObject(mapOf("productId" to it.productId, "userId" to user.id)).toJSONString()) }
            AndroidProductsAndPurchases(packs, emptyList(), user.purchases.toList(), true).toJSON().let { all ->
                SeePurchaseResult.OK to all.keys.associateWith { all[it] }
            }
        }
        method(methods.purchase.liqpay.SEE_PURCHASE) { r ->
            r.user!!.purchases.removeAll { it.uniqueId == JSONHelper.takeString("id", r.json) }
            SeePurchaseResult.OK to emptyMap()
        }
    }

    private fun topRoutes() {
        method(methods.top.GET_TOP_PRICES) { GetTopPricesResult.OK to mapOf("pack" to JSONObject().apply { put("prices", topPrices.map { it.toJSON() }) }) }
        method(methods.top.BUY_PLACE_IN_TOP) { r ->
            val user = r.user!!
            val price = topPrices.firstOrNull { it.id.toLong() == JSONHelper.takeLong("priceId", JSONHelper.takeJSON(BackendConstants.fields.top.BUY_PLACE_IN_TOP_PARAM, r.json)) } ?: error("no such price")
            require(user.crystals >= price.price) { "not enough crystals" }
            val now = System.currentTimeMillis()
            user.crystals -= price.price
            user.topUntil = maxOf(now, user.topUntil) + TimeUnit.SECONDS.toMillis(price.seconds.toLong())
            user.topPurchases += TopPurchaseData(price.seconds.toLong(), now)
            BuyPlaceInTopResult.OK to emptyMap()
        }
        method(methods.top.CHECK_TOP_STATE) { r -> CheckTopUserStateResult.OK to mapOf("userTopState" to topState(r.user!!).toJSON()) }
    }


    /** Results of the routes that only the engine script calls (no SDK enum): the position is the code. */
    private enum class ManualTaskResult { OK, LIMIT, NO_SUCH_TASK }

    private fun engineRoutes() {
        method("/common/js/engine/get", authenticated = false) {
            InvalidateEngineResult.OK to mapOf("engine" to JSONObject(mapOf("sourceCode" to engineScript.readText(), "version" to ENGINE_VERSION)))
        }
        method("/common/localized/messages/get", authenticated = false) {
            InvalidateEngineResult.OK to mapOf("localizedStrings" to JSONObject(localizedStrings))
        }
        method("/common/points/transfer") { r ->
            val user = r.user!!
            val amount = JSONHelper.takeInt("amount", r.json)
            val fee = amount * TRANSFER_FEE_PERCENT / 100
            val target = users.firstOrNull { it.shortLink == JSONHelper.takeString("userURL", r.json) && it != user } ?: error("no such user")
            require(amount >= MIN_TRANSFER_CRYSTALS) { "less than the least transfer" }
            require(amount + fee <= user.crystals) { "not enough crystals" }
            user.crystals -= amount + fee
            target.addCrystals(amount)
            TransferCrystalsResult.OK to points(user)
        }
        method("/earnings/likes/manual/task/prepare") { r ->
            val user = r.user!!
            val done = user.likeTaskTimes.count { System.currentTimeMillis() - it < DAY }
            val task = JSONObject(mapOf("properties" to JSONObject(mapOf("crystalsReward" to TASK_CRYSTALS, "energyReward" to TASK_ENERGY,
                "completedTasks" to done, "maxTasks" to MAX_TASKS)), "timeToWaitSeconds" to 0))
            if (done >= MAX_TASKS) return@method ManualTaskResult.LIMIT to mapOf("task" to task)
            users.flatMap { it.orders }.firstOrNull { !it.isComplete && it.creatorId != user.id && it.likeBid.postLink !in user.likedPosts }?.let {
                task["id"] = it.id
                task["postLink"] = it.likeBid.postLink.toJSON()
            }
            ManualTaskResult.OK to mapOf("task" to task)
        }
        method("/earnings/likes/manual/task/confirm") { r ->
            val user = r.user!!
            val id = JSONHelper.takeInt("taskId", r.json)
            val creator = users.firstOrNull { owner -> owner.orders.any { it.id == id && !it.isComplete } }
            val order = creator?.orders?.first { it.id == id }
            if (creator == null || order == null || creator == user || order.likeBid.postLink in user.likedPosts) return@method ManualTaskResult.NO_SUCH_TASK to emptyMap()
            creator.orders[creator.orders.indexOf(order)] = order.copy(gotLikes = order.gotLikes + 1, waitingLikes = order.waitingLikes - 1,
                isComplete = order.waitingLikes <= 1, lastModificationTime = System.currentTimeMillis())
            user.likedPosts += order.likeBid.postLink
            user.likeTaskTimes += System.currentTimeMillis()
            val crystals = JSONHelper.takeString("rewardType", r.json) == "crystals"
            if (crystals) user.addCrystals(TASK_CRYSTALS) else user.addEnergy(TASK_ENERGY.toDouble(), "like task")
            ManualTaskResult.OK to mapOf("reward" to JSONObject(mapOf("crystals" to if (crystals) TASK_CRYSTALS else 0, "karma" to if (crystals) 0 else TASK_ENERGY)))
        }
        method(methods.top.GET_TOP_USERS) { r ->
            val now = System.currentTimeMillis()
            val top = users.filter { it.topUntil > now }.sortedByDescending { it.topUntil }.mapIndexed { rank, it ->
                val followers = relations.filter { relation -> relation.target == it }
                TopUser(it.id, CountersData(0, 0, 0), it.shortLink, "", TimeUnit.MILLISECONDS.toSeconds(it.topUntil - now), TopUserSettings(null),
                    followers.any { relation -> relation.active && relation.follower == r.user }, TopUserFollowStats(followers.size, followers.count { relation -> relation.active }),
                    followers.any { relation -> !relation.active && relation.follower == r.user }, rank + 1, TOP_FOLLOW_CRYSTALS).toJSON()
            }
            GetTopUsersResult.OK to mapOf("topUsers" to top)
        }
        // Web payment pages (buildShopLink / buildFortumoLink): a billing stand-in, nothing is ever paid here
        listOf("/purchases/web/shop", "/purchases/web/sms").forEach { page ->
            route(page) { exchange -> send(exchange, 200, "<html><body><p>Payment is not available here: nothing was paid.</p></body></html>", "text/html") }
        }
    }

    private fun targetId(r: Request) = JSONHelper.takeLong(BackendConstants.fields.top.TARGET_USER_ID_PARAM_NAME, r.json)

    private fun points(user: User) = mapOf("userPointsData" to user.points().toJSON())

    private fun bonusState(user: User) = (user.lastBonusTime + DAY - System.currentTimeMillis()).let { DailyBonusState(it <= 0, maxOf(0, it / 1000)) }

    private fun accessLevel(user: User) = UserAccessLevelProperties(AccessLevelProperties(user.accessRank, 10 + 10 * user.accessRank, user.accessRank == 0),
        AccessLevelState(true, 0), SplashState(false))

    private fun topState(user: User): UserTopState {
        val now = System.currentTimeMillis()
        val followers = relations.count { it.target == user }
        return UserTopState(TopUserFollowStats(followers, relations.count { it.target == user && it.active }),
            TopUserPurchaseStats(user.topPurchases.sumBy { it.seconds.toInt() }, user.topPurchases.takeLast(5)),
            TopUserTimeStats(user.topUntil > now, maxOf(0, TimeUnit.MILLISECONDS.toSeconds(user.topUntil - now))))
    }

    private fun backendUserData(user: User) = BackendUserData(user.id.toLong(), accessLevel(user), bonusState(user), topState(user),
        user.points(), EnergyDelta(0.0), UserTrust(user.purchases.isNotEmpty(), false))

    private fun referral(user: User, inviter: User): Referral {
        val next = rewards.firstOrNull { reward -> inviter.consumedRewards[user.id].orEmpty().none { it.reward.id == reward.id } }
        return Referral(user.id.toLong(), user.link, user.shortLink, null, Date(user.registered), user.earnedCrystals,
            NextInviterReward(next != null, next?.let { RewardForReferral(it, user.earnedCrystals >= it.needReferralCrystals) }), user.id.toLong())
    }

    private fun referralsPack(inviter: User, lastId: Long): ReferralsPack =
        page(users.filter { it.inviter == inviter }.map { referral(it, inviter) }.filter { lastId < 0 || it.relationId > lastId }, -1) { list, next ->
            ReferralsPack(list, next, lastId >= 0)
        }

    private fun rewardsFor(inviter: User, referral: User): RewardsForReferralPack {
        val consumed = inviter.consumedRewards[referral.id].orEmpty()
        return RewardsForReferralPack(consumed.toList(), rewards.filter { reward -> consumed.none { it.reward.id == reward.id } }
            .map { RewardForReferral(it, referral.earnedCrystals >= it.needReferralCrystals) })
            .also { it.referralId = referral.id.toLong() }
    }

    /** A page of PAGE_SIZE after lastId (-1 = the first page) and whether more follow. */
    private fun <T, R> page(items: List<T>, lastId: Long, build: (List<T>, Boolean) -> R): R {
        val rest = if (lastId < 0) items else items.dropWhile { (it as? Relation)?.id ?: 0L <= lastId }
        return build(rest.take(PAGE_SIZE), rest.size > PAGE_SIZE)
    }

    private fun send(exchange: HttpExchange, status: Int, text: String, type: String = "application/json") {
        val bytes = text.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private var nextOrderId = 1
    lateinit var appMeta: AppMeta
    init { publish(System.getProperty("backend.version") ?: "3.2.0-334") }

    /** Publishes that version ("<name>-<code>") in the app meta, with its APK file, served here. */
    fun publish(version: String, force: Boolean = false) {
        // The version's build can't be had here: its file is a placeholder that names it.
        val apk = "Normeto Plus $version (a placeholder APK)\n"
        route("/apk/$version.apk") { send(it, 200, apk, "application/vnd.android.package-archive") }
        appMeta = AppMeta(version.substringAfterLast('-').toInt(), version.substringBeforeLast('-'), "${link}apk/$version.apk", force, apk.length.toLong(), "")
    }
    /** The news channels, each with its link and how many news it has posted. */
    val news = mutableListOf(NewsCounter(1, "telegram", 3, true, "https://t.me/normeto_plus_news"), NewsCounter(2, "twitter", 2, true, "https://twitter.com/normeto_plus_news"))
    /** Client app properties by group; the login page links are filled in by whoever serves the site. */
    val appProperties = mutableMapOf<String, Map<String, String>>("core" to mapOf("order_size_limits" to "{\"min\":$MIN_ORDER,\"max\":1000}", "like_order_coefficient" to LIKE_PRICE.toString(),
        // This backend offers the top statistics: the help dialog shows its "Statistics" button
        "hide_top_statistics_button" to "false",
        // What a transfer costs, under the keys that ClientAppProperties reads: the fee (percent of the amount, paid on top of it) and the least amount
        "points_transfer_fee_percent_for_new_app" to "$TRANSFER_FEE_PERCENT", "min_transfer_points_value" to "$MIN_TRANSFER_CRYSTALS"), "ads" to emptyMap(), "web_view_authentication" to emptyMap())
    private val tips = mapOf("en" to listOf("Follow users of the top to earn energy.", "Exchange energy for crystals on the energy screen."))
    private val exchangeItems = listOf(EnergyToCrystalsExchangeItem(1, 10, 50, 1, 0), EnergyToCrystalsExchangeItem(2, 25, 100, 2, 20))
    private val crystalProducts = listOf(CrystalsLiqpayProductDTO("crystals_100", 100, "100 crystals", 0.99, "USD", "", "", 1, 1, false, 0, ""),
        CrystalsLiqpayProductDTO("crystals_500", 500, "500 crystals", 3.99, "USD", "", "", 2, 2, false, 20, ""))
    private val topPrices = listOf(TopPrice(1, "top_hour", 3600, 50, 60, 0, false, true), TopPrice(2, "top_day", 86400, 500, 600, 10, true, true))
    private val localizedStrings = mapOf("msg_connection_error" to "No connection", "msg_smth_went_wrong" to "Something went wrong",
        "frg_like_tasks_task_search" to "Looking for a post", "frg_like_tasks_task_not_found_title" to "No posts to like now",
        "frg_like_tasks_counter" to "{completedTasks} of {maxTasks}", "frg_like_tasks_crystals_reward_tip" to "+{crystals} crystals",
        "frg_like_tasks_energy_reward_tip" to "+{energy} energy", "msg_gotten_crystals" to "You got {crystals} crystals",
        "msg_low_energy_title" to "Your energy is below zero", "msg_low_energy_message" to "Packs open again once your energy is back: earn it, or restore it now.",
        "msg_low_energy_action_restore_for_free" to "Restore for free", "msg_low_energy_action_restore_for_crystals" to "Restore for {crystals} crystals")
    private val rewards = listOf(Reward(1, "first", "First crystals", 10, 20, 5.0, 1), Reward(2, "active", "Active referral", 100, 100, 20.0, 2))

    companion object {
        const val START_CRYSTALS = 50
        const val START_ENERGY = 100.0
        const val MAX_ENERGY = 100.0
        const val LIKE_PRICE = 2
        /** The smallest like order: the seeded site users other than its maker can fill it through like tasks. */
        const val MIN_ORDER = 2
        const val UNFOLLOW_PENALTY = 5
        const val FOLLOW_ENERGY = 2.0
        /** What a follow from the top list pays: the crystals that its card names. */
        const val TOP_FOLLOW_CRYSTALS = 2
        const val PUNISH_ENERGY = 3.0
        const val RESTORE_PRICE = 20
        /** What a punished deceiver loses in energy: a follow's worth (as its deceived card shows), and the punisher's. */
        const val DECEIVER_PENALTY = FOLLOW_ENERGY + PUNISH_ENERGY
        const val INVITED_CRYSTALS = 30
        const val INVITED_ENERGY = 10.0
        const val PAGE_SIZE = 20
        const val TASK_CRYSTALS = 1
        const val TASK_ENERGY = 1
        const val MAX_TASKS = 20
        const val TRANSFER_FEE_PERCENT = 10
        const val MIN_TRANSFER_CRYSTALS = 10
        const val ENGINE_VERSION = 1
        /** The engine script it serves; the path is from the repository root, where tests and the start command run. */
        var engineScript = File("stubs/servers/engine.js")
        private val DAY = TimeUnit.DAYS.toMillis(1)

        /**
         * Starts the stand-in on 127.0.0.1 at port (0 = any free port); with [site], the app's login
         * page is that site's (web_view_authentication_links).
         */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int, site: SiteServer? = null): BackendStubServer {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            return BackendStubServer(http).also { server ->
                if (site != null) server.appProperties["web_view_authentication"] = mapOf("web_view_authentication_links" to
                    JSONObject(mapOf("startURL" to site.startURL, "finishURL" to site.finishURL)).toJSONString())
                http.start()
            }
        }
    }
}
