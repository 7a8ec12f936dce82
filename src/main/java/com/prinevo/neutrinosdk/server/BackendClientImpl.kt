/*
 * Wraps a remote backend as one client object: each public method builds a BackendMethodProperties
 * from the shared clientProperties plus an endpoint path, wraps its argument in a method object,
 * runs getExecutionResult and returns the parsed result, letting IOException and BackendException
 * propagate. The only mutable state is sessionData, which a successful confirmLogin,
 * offerSessionData or restore replaces and logout resets; most calls pass it along and send
 * whatever value it holds at call time. clientProperties is built once in init from the
 * constructor arguments and the engine-invalidation observable, and every request is built from
 * it. A few endpoints are defined inline as anonymous AuthenticatedBackendMethod subclasses that
 * write their own request JSON fields and supply their own response parser.
 */
package com.prinevo.neutrinosdk.server

import com.prinevo.neutrinosdk.clients.ClientCookieManager
import com.prinevo.neutrinosdk.clients.SeePurchaseResult
import com.prinevo.neutrinosdk.clients.commonActionHandler.EngineInvalidationObservableImpl
import com.prinevo.neutrinosdk.clients.commonActionHandler.EngineInvalidationObserver
import com.prinevo.neutrinosdk.clients.data.PostLink
import com.prinevo.neutrinosdk.server.core.method_executor.BackendClientProperties
import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser
import com.prinevo.neutrinosdk.server.core.method_executor.ClientVersions
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod
import com.prinevo.neutrinosdk.server.core.method_executor.url.BackendURL
import com.prinevo.neutrinosdk.server.exceptions.BackendException
import com.prinevo.neutrinosdk.server.workers.common.accessLevelProperties.GetAccessLevelPropertiesMethod
import com.prinevo.neutrinosdk.server.workers.common.accessLevelProperties.GetAccessLevelPropertiesResult
import com.prinevo.neutrinosdk.server.workers.common.accessLevelProperties.user.GetUserAccessLevelPropertiesMethod
import com.prinevo.neutrinosdk.server.workers.common.accessLevelProperties.user.GetUserAccessLevelResult
import com.prinevo.neutrinosdk.server.workers.common.bonus.check.CheckDailyBonusMethod
import com.prinevo.neutrinosdk.server.workers.common.bonus.check.CheckDailyBonusResult
import com.prinevo.neutrinosdk.server.workers.common.bonus.get.GetDailyBonusMethod
import com.prinevo.neutrinosdk.server.workers.common.bonus.get.GetDailyBonusResult
import com.prinevo.neutrinosdk.server.workers.common.checkBackendVersion.CheckBackendVersionMethod
import com.prinevo.neutrinosdk.server.workers.common.checkBackendVersion.CheckBackendVersionResult
import com.prinevo.neutrinosdk.server.workers.common.data.ClientAppVersion
import com.prinevo.neutrinosdk.server.workers.common.data.UserStats
import com.prinevo.neutrinosdk.server.workers.common.getAppMeta.GetAppMetaResult
import com.prinevo.neutrinosdk.server.workers.common.getBackendClientData.GetBackendUserDataMethod
import com.prinevo.neutrinosdk.server.workers.common.getBackendClientData.GetBackendUserDataResult
import com.prinevo.neutrinosdk.server.workers.common.getClientAppProperties.GetClientAppPropertiesMethod
import com.prinevo.neutrinosdk.server.workers.common.getClientAppProperties.GetClientAppPropertiesResult
import com.prinevo.neutrinosdk.server.workers.common.getClientAppProperties.Group
import com.prinevo.neutrinosdk.server.workers.common.getClientAppProperties.GroupScope
import com.prinevo.neutrinosdk.server.workers.common.getDailyTip.GetDailyTipMethod
import com.prinevo.neutrinosdk.server.workers.common.getDailyTip.GetDailyTipResult
import com.prinevo.neutrinosdk.server.workers.common.getDailyTip.UserLanguage
import com.prinevo.neutrinosdk.server.workers.common.getEnergyLevel.GetEnergyLevelMethod
import com.prinevo.neutrinosdk.server.workers.common.getEnergyLevel.GetEnergyLevelResult
import com.prinevo.neutrinosdk.server.workers.common.js.invalidate.InvalidateEngineMethod
import com.prinevo.neutrinosdk.server.workers.common.js.invalidate.InvalidateEngineResult
import com.prinevo.neutrinosdk.server.workers.common.log.data.SendUserLogResult
import com.prinevo.neutrinosdk.server.workers.common.log.data.UserLog
import com.prinevo.neutrinosdk.server.workers.common.log.sendUserLog.SendAuthenticatedUserLogMethod
import com.prinevo.neutrinosdk.server.workers.common.log.sendUserLog.SendUserLogMethod
import com.prinevo.neutrinosdk.server.workers.common.news.refresh.RefreshNewsMethod
import com.prinevo.neutrinosdk.server.workers.common.news.refresh.RefreshNewsResult
import com.prinevo.neutrinosdk.server.workers.common.points.GetUserPointsData
import com.prinevo.neutrinosdk.server.workers.common.points.GetUserPointsDataResult
import com.prinevo.neutrinosdk.server.workers.common.points.energy.getStats.GetEnergyStatsMethod
import com.prinevo.neutrinosdk.server.workers.common.points.energy.getStats.GetEnergyStatsResult
import com.prinevo.neutrinosdk.server.workers.common.points.transfer.TransferCrystalsMethod
import com.prinevo.neutrinosdk.server.workers.common.points.transfer.TransferCrystalsRequest
import com.prinevo.neutrinosdk.server.workers.common.points.transfer.TransferCrystalsResult
import com.prinevo.neutrinosdk.server.workers.common.promo.data.PromoCode
import com.prinevo.neutrinosdk.server.workers.common.promo.use.UsePromoCodeMethod
import com.prinevo.neutrinosdk.server.workers.common.promo.use.UsePromoCodeResult
import com.prinevo.neutrinosdk.server.workers.common.push.data.DeviceToken
import com.prinevo.neutrinosdk.server.workers.common.push.send.SendDevicePushTokenMethod
import com.prinevo.neutrinosdk.server.workers.common.push.send.SendDevicePushTokenResult
import com.prinevo.neutrinosdk.server.workers.common.updateUserStats.UpdateUserStatsMethod
import com.prinevo.neutrinosdk.server.workers.common.updateUserStats.UpdateUserStatsResult
import com.prinevo.neutrinosdk.server.workers.earnings.data.UnconfirmedTask
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowReports
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowTask
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowedUser
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.SuspectState
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.SuspectStatePack
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.TargetUser
import com.prinevo.neutrinosdk.server.workers.earnings.followers.top.confirmFollow.ConfirmFollowMethod
import com.prinevo.neutrinosdk.server.workers.earnings.followers.top.confirmFollow.ConfirmFollowResult
import com.prinevo.neutrinosdk.server.workers.earnings.followers.top.confirmUnfollow.ConfirmUnfollowMethod
import com.prinevo.neutrinosdk.server.workers.earnings.followers.top.confirmUnfollow.ConfirmUnfollowResult
import com.prinevo.neutrinosdk.server.workers.earnings.followers.top.getSuspects.GetSuspectsMethod
import com.prinevo.neutrinosdk.server.workers.earnings.followers.top.getSuspects.GetSuspectsResult
import com.prinevo.neutrinosdk.server.workers.earnings.followers.top.redeemFollow.RedeemFollowMethod
import com.prinevo.neutrinosdk.server.workers.earnings.followers.top.redeemFollow.RedeemFollowResult
import com.prinevo.neutrinosdk.server.workers.earnings.followers.top.report.SubmitFollowReportMethod
import com.prinevo.neutrinosdk.server.workers.earnings.followers.top.report.SubmitFollowReportsResult
import com.prinevo.neutrinosdk.server.workers.earnings.followers.top.reportSuspects.ReportSuspectsMethod
import com.prinevo.neutrinosdk.server.workers.earnings.followers.top.reportSuspects.ReportSuspectsResult
import com.prinevo.neutrinosdk.server.workers.earnings.likes.auto.confirmTask.ConfirmTaskMethod
import com.prinevo.neutrinosdk.server.workers.earnings.likes.auto.confirmTask.ConfirmTaskResult
import com.prinevo.neutrinosdk.server.workers.earnings.likes.auto.takeTask.EarningDetails
import com.prinevo.neutrinosdk.server.workers.earnings.likes.auto.takeTask.TakeTaskMethod
import com.prinevo.neutrinosdk.server.workers.earnings.likes.auto.takeTask.TakeTaskResult
import com.prinevo.neutrinosdk.server.workers.energy.exchangeCrystals.ExchangeEnergyMethod
import com.prinevo.neutrinosdk.server.workers.energy.exchangeCrystals.ExchangeEnergyResult
import com.prinevo.neutrinosdk.server.workers.energy.exchangeCrystals.PackId
import com.prinevo.neutrinosdk.server.workers.energy.getExchangePack.GetExchangePackMethod
import com.prinevo.neutrinosdk.server.workers.energy.getExchangePack.GetExchangePackResult
import com.prinevo.neutrinosdk.server.workers.energy.restoreEnergy.RestoreEnergyMethod
import com.prinevo.neutrinosdk.server.workers.energy.restoreEnergy.RestoreEnergyResult
import com.prinevo.neutrinosdk.server.workers.likes.cancelOrder.CancelLikeOrderResult
import com.prinevo.neutrinosdk.server.workers.likes.cancelOrder.CancelOrderMethod
import com.prinevo.neutrinosdk.server.workers.likes.checkOrder.CheckLikeOrderMethod
import com.prinevo.neutrinosdk.server.workers.likes.checkOrder.CheckLikeOrderResult
import com.prinevo.neutrinosdk.server.workers.likes.complainAboutOrder.ComplainAboutOrderMethod
import com.prinevo.neutrinosdk.server.workers.likes.complainAboutOrder.ComplainAboutOrderResult
import com.prinevo.neutrinosdk.server.workers.likes.createLikeOrder.CreateLikeOrderResult
import com.prinevo.neutrinosdk.server.workers.likes.createLikeOrder.CreateOrderMethod
import com.prinevo.neutrinosdk.server.workers.likes.createLikeOrder.CreateOrderParam
import com.prinevo.neutrinosdk.server.workers.likes.data.ComplainData
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeBid
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder
import com.prinevo.neutrinosdk.server.workers.likes.deleteCompleteOrder.DeleteCompleteLikeOrderMethod
import com.prinevo.neutrinosdk.server.workers.likes.deleteCompleteOrder.DeleteCompleteLikeOrderResult
import com.prinevo.neutrinosdk.server.workers.likes.deleteCompleteOrder.list.DeleteNumberOfCompleteLikeOrdersMethod
import com.prinevo.neutrinosdk.server.workers.likes.getLikeOrders.GetLikeOrdersMethod
import com.prinevo.neutrinosdk.server.workers.likes.getLikeOrders.GetLikeOrdersResult
import com.prinevo.neutrinosdk.server.workers.likes.getLikeOrders.LikeOrderCriteria
import com.prinevo.neutrinosdk.server.workers.likes.validateOrder.ValidateLikeOrderMethod
import com.prinevo.neutrinosdk.server.workers.likes.validateOrder.ValidateLikeOrderResult
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.ConfirmLoginMethod
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.ConfirmLoginResult
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData
import com.prinevo.neutrinosdk.server.workers.login.data.ConfirmLoginData
import com.prinevo.neutrinosdk.server.workers.login.data.RegistrationData
import com.prinevo.neutrinosdk.server.workers.login.data.UserCredentials
import com.prinevo.neutrinosdk.server.workers.login.getLoginStatusText.GetLoginStatusTextMethod
import com.prinevo.neutrinosdk.server.workers.lottery.buyTicket.BuyLotteryTicketMethod
import com.prinevo.neutrinosdk.server.workers.lottery.buyTicket.BuyLotteryTicketResult
import com.prinevo.neutrinosdk.server.workers.lottery.consumePrize.ConsumeLotteryPrizeMethod
import com.prinevo.neutrinosdk.server.workers.lottery.consumePrize.ConsumeLotteryPrizeResult
import com.prinevo.neutrinosdk.server.workers.lottery.consumePrize.ConsumptionStrategy
import com.prinevo.neutrinosdk.server.workers.lottery.getPrizes.GetLotteryPrizesMethod
import com.prinevo.neutrinosdk.server.workers.lottery.getPrizes.GetLotteryPrizesResult
import com.prinevo.neutrinosdk.server.workers.lottery.getState.GetLotteryStateMethod
import com.prinevo.neutrinosdk.server.workers.lottery.getState.GetLotteryStateResult
import com.prinevo.neutrinosdk.server.workers.lottery.getTickets.GetLotteryTicketsResult
import com.prinevo.neutrinosdk.server.workers.lottery.getTickets.GetTicketsMethod
import com.prinevo.neutrinosdk.server.workers.purchase.confirm.ConfirmPurchaseMethod
import com.prinevo.neutrinosdk.server.workers.purchase.confirm.ConfirmPurchaseResult
import com.prinevo.neutrinosdk.server.workers.purchase.data.MarketPurchase
import com.prinevo.neutrinosdk.server.workers.purchase.liqpay.AndroidProductsAndPurchases
import com.prinevo.neutrinosdk.server.workers.purchase.liqpay.GetLiqpayProductResult
import com.prinevo.neutrinosdk.server.workers.purchase.products.GetProductsMethod
import com.prinevo.neutrinosdk.server.workers.purchase.products.GetProductsResult
import com.prinevo.neutrinosdk.server.workers.referral.consumeReward.ConsumeInviterRewardMethod
import com.prinevo.neutrinosdk.server.workers.referral.consumeReward.ConsumeInviterRewardResult
import com.prinevo.neutrinosdk.server.workers.referral.data.GetRewardParam
import com.prinevo.neutrinosdk.server.workers.referral.data.InviterId
import com.prinevo.neutrinosdk.server.workers.referral.data.LastId
import com.prinevo.neutrinosdk.server.workers.referral.data.ReferralId
import com.prinevo.neutrinosdk.server.workers.referral.deleteReferral.DeleteReferralMethod
import com.prinevo.neutrinosdk.server.workers.referral.deleteReferral.DeleteReferralResult
import com.prinevo.neutrinosdk.server.workers.referral.getInviterData.GetInviterDataMethod
import com.prinevo.neutrinosdk.server.workers.referral.getInviterData.GetInviterDataResult
import com.prinevo.neutrinosdk.server.workers.referral.getReferrals.GetReferralsMethod
import com.prinevo.neutrinosdk.server.workers.referral.getReferrals.GetReferralsResult
import com.prinevo.neutrinosdk.server.workers.referral.getRewardsForReferral.GetRewardForReferralMethod
import com.prinevo.neutrinosdk.server.workers.referral.getRewardsForReferral.GetRewardForReferralResult
import com.prinevo.neutrinosdk.server.workers.referral.specifyInviter.SpecifyInviterMethod
import com.prinevo.neutrinosdk.server.workers.referral.specifyInviter.SpecifyInviterResult
import com.prinevo.neutrinosdk.server.workers.top.buy.BuyPlaceInTopMethod
import com.prinevo.neutrinosdk.server.workers.top.buy.BuyPlaceInTopResult
import com.prinevo.neutrinosdk.server.workers.top.checkState.CheckTopUserStateMethod
import com.prinevo.neutrinosdk.server.workers.top.checkState.CheckTopUserStateResult
import com.prinevo.neutrinosdk.server.workers.top.data.BuyPlaceInTopParam
import com.prinevo.neutrinosdk.server.workers.top.data.DeceiverId
import com.prinevo.neutrinosdk.server.workers.top.data.FollowRelationId
import com.prinevo.neutrinosdk.server.workers.top.getDeceivedUsers.GetDeceivedUsersMethod
import com.prinevo.neutrinosdk.server.workers.top.getDeceivedUsers.GetDeceivedUsersResult
import com.prinevo.neutrinosdk.server.workers.top.getDeceivers.GetDeceiversMethod
import com.prinevo.neutrinosdk.server.workers.top.getDeceivers.GetDeceiversResult
import com.prinevo.neutrinosdk.server.workers.top.getFollowedList.GetFollowedUsersResult
import com.prinevo.neutrinosdk.server.workers.top.getFollowedList.GetFollowingListMethod
import com.prinevo.neutrinosdk.server.workers.top.getList.GetTopUsersMethod
import com.prinevo.neutrinosdk.server.workers.top.getList.GetTopUsersResult
import com.prinevo.neutrinosdk.server.workers.top.getPrices.GetTopPricesMethod
import com.prinevo.neutrinosdk.server.workers.top.getPrices.GetTopPricesResult
import com.prinevo.neutrinosdk.server.workers.top.punishDeceiver.PunishDeceiverMethod
import com.prinevo.neutrinosdk.server.workers.top.punishDeceiver.PunishDeceiverResult
import com.prinevo.neutrinosdk.utils.http.HttpExecutorProperties

import java.io.IOException
import java.io.Serializable
import java.util.ArrayList

import net.minidev.json.JSONObject

/**
 * The constructor parameters are not kept as properties; only the init block at the end of the
 * class reads them, folding them into clientProperties.
 */
class BackendClientImpl(backendURL: BackendURL, appVersion: String, clientCookieManager: ClientCookieManager) : BackendClient, Serializable {
    /**
     * Assigned exactly once, in init. Every endpoint method builds its BackendMethodProperties
     * from this object, so anything changed through it, such as the client versions, applies to
     * every request built afterwards.
     */
    private val clientProperties: BackendClientProperties
    /**
     * Initialized at its declaration, which Kotlin runs before the init block further down because
     * initializers execute in source order; init then hands this same instance to
     * clientProperties. If the declaration sat below init, init would read it before it was set.
     */
    private val observable: EngineInvalidationObservableImpl = EngineInvalidationObservableImpl()

    /**
     * Inline authenticated method for the see endpoint: the purchase id is the request parameter,
     * written under the "id" key, and the response goes through SeePurchaseResult.parseFromJSON.
     */
    @Throws(BackendException::class, IOException::class)
    override fun seePurchase(id: String): SeePurchaseResult {
        val properties: BackendMethodProperties = BackendMethodProperties(clientProperties, "/purchases/android/see")
        // sessionData is read when the anonymous object is created, so the session current at call
        // time is the one sent, not one captured earlier.
        return object : AuthenticatedBackendMethod<String, SeePurchaseResult>(properties, id, sessionData) {
            override fun getResponseParser(): BackendResultParser<SeePurchaseResult> {
                // The lambda receives the response JSON from the method machinery and returns the
                // parsed result, which getExecutionResult then hands back.
                return BackendResultParser { SeePurchaseResult.parseFromJSON(it) }
            }

            // requestParam is the id passed to the constructor just above, so the JSON field and
            // the parameter always match.
            override fun putAdditionDataToJSON(requestParam: String, jsonObject: JSONObject) {
                jsonObject["id"] = requestParam
            }
        }.getExecutionResult()
    }

    /**
     * Language code and product id travel together as a LiqpayProductForUser, and the inline
     * method writes them under "language" and "productId"; getLiqpayProduct below uses the same
     * pairing against a different path.
     */
    @Throws(BackendException::class, IOException::class)
    override fun getLiqpayPaymentParams(productId: String, userLanguage: UserLanguage): GetLiqpayPaymentParams {
        // Only the language code string goes into LiqpayProductForUser, not the UserLanguage
        // object, so nothing else from the language reaches the request.
        return object : AuthenticatedBackendMethod<LiqpayProductForUser, GetLiqpayPaymentParams>(BackendMethodProperties(clientProperties, "/purchases/liqpay/payment/params"), LiqpayProductForUser(userLanguage.languageCode, productId), sessionData) {
            override fun putAdditionDataToJSON(requestParam: LiqpayProductForUser, jsonObject: JSONObject) {
                jsonObject["language"] = requestParam.language
                jsonObject["productId"] = requestParam.productId
            }

            override fun getResponseParser(): BackendResultParser<GetLiqpayPaymentParams> {
                return BackendResultParser { GetLiqpayPaymentParams.parseFromJSON(it) }
            }
        }.getExecutionResult()
    }

    /**
     * Same request shape as getLiqpayPaymentParams; only the path and the result parser differ, so
     * a change to the request fields has to be made in both places.
     */
    @Throws(BackendException::class, IOException::class)
    override fun getLiqpayProduct(productId: String, language: UserLanguage): GetLiqpayProductResult {
        return object : AuthenticatedBackendMethod<LiqpayProductForUser, GetLiqpayProductResult>(BackendMethodProperties(clientProperties, "/purchases/liqpay/product"), LiqpayProductForUser(language.languageCode, productId), sessionData) {
            override fun putAdditionDataToJSON(requestParam: LiqpayProductForUser, jsonObject: JSONObject) {
                jsonObject["language"] = requestParam.language
                jsonObject["productId"] = requestParam.productId
            }

            override fun getResponseParser(): BackendResultParser<GetLiqpayProductResult> {
                return BackendResultParser { GetLiqpayProductResult.parseFromJSON(it) }
            }
        }.getExecutionResult()
    }

    /**
     * Takes the UserLanguage itself as the parameter and writes only its code; no product id is
     * sent, unlike the two Liqpay product calls above.
     */
    @Throws(BackendException::class, IOException::class)
    override fun getProductsAndPurchases(userLanguage: UserLanguage): AndroidProductsAndPurchases {
        val properties: BackendMethodProperties = BackendMethodProperties(clientProperties, "/purchases/liqpay/all")
        return object : AuthenticatedBackendMethod<UserLanguage, AndroidProductsAndPurchases>(properties, userLanguage, sessionData) {
            override fun getResponseParser(): BackendResultParser<AndroidProductsAndPurchases> {
                return BackendResultParser { AndroidProductsAndPurchases.parseFromJSON(it) }
            }

            override fun putAdditionDataToJSON(requestParam: UserLanguage, jsonObject: JSONObject) {
                jsonObject["language"] = requestParam.getLanguageCode()
            }
        }.getExecutionResult()
    }

    /**
     * Replaces the versions inside the shared clientProperties; init starts them as
     * ClientVersions(0, appVersion), and every BackendMethodProperties created afterwards is built
     * from the updated object.
     */
    override fun setClientClientVersions(clientVersions: ClientVersions) {
        clientProperties.setClientVersions(clientVersions)
    }

    /**
     * Reads back whatever init or the last setClientClientVersions stored.
     */
    override fun getClientClientVersions(): ClientVersions {
        return clientProperties.getClientVersions()
    }

    /**
     * Runs without a session, so it can be called before login; only the status text is pulled out
     * of the method result and returned.
     */
    @Throws(IOException::class, BackendException::class)
    override fun loadLoginStatusText(registrationData: RegistrationData): String {
        return GetLoginStatusTextMethod(BackendMethodProperties(clientProperties, "/login/status/generate"), registrationData).getExecutionResult().getStatusText()
    }

    /**
     * Runs without a session and bundles credentials and stats into one ConfirmLoginData. On
     * success the returned session becomes the one every later authenticated call sends.
     */
    @Throws(IOException::class, BackendException::class)
    override fun confirmLogin(credentials: UserCredentials, userStats: UserStats): ConfirmLoginResult {
        val confirmLoginResult: ConfirmLoginResult = ConfirmLoginMethod(BackendMethodProperties(clientProperties, "/login/confirm"), ConfirmLoginData(credentials, userStats)).getExecutionResult()
        // Identity comparison: the session is replaced only when the method returns the very
        // ConfirmLoginResult.OK instance. Any other result is returned to the caller with the
        // previous session left in place.
        if (confirmLoginResult === ConfirmLoginResult.OK) {
            sessionData = confirmLoginResult.getAfterLoginDataPack().getSessionData()
        }
        return confirmLoginResult
    }

    /**
     * Declared below the methods that read it, but Kotlin still initializes it during construction
     * in source order, before the init block, so no call ever sees it unset.
     */
    private var sessionData: SessionData = DUMMY_SESSION_DATA

    override fun getSessionData(): SessionData {
        return sessionData
    }

    /**
     * Only the session is dropped; the client versions, the subscribed observer and the cookie
     * manager held by clientProperties are left as they were.
     */
    override fun logout() {
        clearData()
    }

    /**
     * Nothing local stops authenticated calls after this reset; they still go out, carrying
     * DUMMY_SESSION_DATA instead of a logged-in session.
     */
    private fun clearData() {
        sessionData = DUMMY_SESSION_DATA
    }

    /**
     * Uses the shared DUMMY_PARAM because this endpoint takes no input of its own; only the
     * session accompanies it.
     */
    @Throws(IOException::class, BackendException::class)
    override fun loadUserPointsData(): GetUserPointsDataResult {
        return GetUserPointsData(BackendMethodProperties(clientProperties, "/common/points/get"), DUMMY_PARAM, sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun loadLikeOrders(likeOrderCriteria: LikeOrderCriteria): GetLikeOrdersResult {
        return GetLikeOrdersMethod(BackendMethodProperties(clientProperties, "/likes/orders/get"), likeOrderCriteria, sessionData).getExecutionResult()
    }

    /**
     * The flag travels inside EarningDetails; either value returns a TakeTaskResult from the same
     * endpoint.
     */
    @Throws(IOException::class, BackendException::class)
    override fun loadTask(shouldLoadFollowTask: Boolean): TakeTaskResult {
        return TakeTaskMethod(BackendMethodProperties(clientProperties, "/earnings/likes/auto/task/take"), EarningDetails(shouldLoadFollowTask), sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun confirmTask(unconfirmedTask: UnconfirmedTask): ConfirmTaskResult {
        return ConfirmTaskMethod(BackendMethodProperties(clientProperties, "/earnings/likes/auto/confirm"), unconfirmedTask, sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun cancelOrder(likeOrder: LikeOrder): CancelLikeOrderResult {
        return CancelOrderMethod(BackendMethodProperties(clientProperties, "likes/orders/cancel"), likeOrder, sessionData).getExecutionResult()
    }

    /**
     * The bid is wrapped in CreateOrderParam rather than sent directly, unlike most calls here,
     * which pass their argument straight through.
     */
    @Throws(IOException::class, BackendException::class)
    override fun createOrder(likeBid: LikeBid): CreateLikeOrderResult {
        return CreateOrderMethod(BackendMethodProperties(clientProperties, "/likes/orders/create"), CreateOrderParam(likeBid), sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun complainAboutOrder(complainData: ComplainData): ComplainAboutOrderResult {
        return ComplainAboutOrderMethod(BackendMethodProperties(clientProperties, "/likes/orders/complain"), complainData, sessionData).getExecutionResult()
    }

    /**
     * Overwrites the session unconditionally. Unlike confirmLogin, which stores a session only on
     * OK, this accepts whatever is passed, including DUMMY_SESSION_DATA.
     */
    override fun offerSessionData(sessionData: SessionData) {
        this.sessionData = sessionData
    }

    /**
     * Built without sessionData: the level number is the only input.
     */
    @Throws(IOException::class, BackendException::class)
    override fun loadAccessLevelProperties(accessLevel: Int): GetAccessLevelPropertiesResult {
        return GetAccessLevelPropertiesMethod(BackendMethodProperties(clientProperties, "common/access"), accessLevel).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun loadUserAccessLevelProperties(): GetUserAccessLevelResult {
        return GetUserAccessLevelPropertiesMethod(BackendMethodProperties(clientProperties, "/common/user/access/get"), DUMMY_PARAM, sessionData).getExecutionResult()
    }

    /**
     * Delegates to loadAccessLevelProperties with level 0, so it also runs without a session.
     */
    @Throws(IOException::class, BackendException::class)
    override fun loadDefaultAccessLevelProperties(): GetAccessLevelPropertiesResult {
        return loadAccessLevelProperties(0)
    }

    @Throws(IOException::class, BackendException::class)
    override fun getDailyBonus(): GetDailyBonusResult {
        return GetDailyBonusMethod(BackendMethodProperties(clientProperties, "/common/bonus/get"), DUMMY_PARAM, sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun confirmPurchase(marketPurchase: MarketPurchase): ConfirmPurchaseResult {
        return ConfirmPurchaseMethod(BackendMethodProperties(clientProperties, "/purchase/confirm"), marketPurchase, sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun getProducts(): GetProductsResult {
        return GetProductsMethod(BackendMethodProperties(clientProperties, "/purchase/products/get"), DUMMY_PARAM, sessionData).getExecutionResult()
    }

    /**
     * One of the calls built without sessionData, taking only DUMMY_PARAM, so it can run before
     * login.
     */
    @Throws(IOException::class, BackendException::class)
    override fun refreshNews(): RefreshNewsResult {
        return RefreshNewsMethod(BackendMethodProperties(clientProperties, "/common/news/refresh/"), DUMMY_PARAM).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun confirmFollow(followTask: FollowTask): ConfirmFollowResult {
        return ConfirmFollowMethod(BackendMethodProperties(clientProperties, "/earnings/followers/top/confirm/follow"), followTask, sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun checkLikeOrder(postLink: PostLink): CheckLikeOrderResult {
        return CheckLikeOrderMethod(BackendMethodProperties(clientProperties, "/likes/orders/check"), postLink, sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun checkDailyBonus(): CheckDailyBonusResult {
        return CheckDailyBonusMethod(BackendMethodProperties(clientProperties, "/common/bonus/check"), DUMMY_PARAM, sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun deleteCompleteLikeOrder(likeOrder: LikeOrder): DeleteCompleteLikeOrderResult {
        return DeleteCompleteLikeOrderMethod(BackendMethodProperties(clientProperties, "/likes/orders/complete/delete"), likeOrder, sessionData).getExecutionResult()
    }

    /**
     * The count is passed as the raw Int parameter; the call returns the same result type as
     * deleting a single order.
     */
    @Throws(IOException::class, BackendException::class)
    override fun deleteNumberOfCompleteLikeOrder(number: Int): DeleteCompleteLikeOrderResult {
        return DeleteNumberOfCompleteLikeOrdersMethod(BackendMethodProperties(clientProperties, "/likes/orders/complete/list/delete"), number, sessionData).getExecutionResult()
    }

    /**
     * Only the session is taken from the restore data; the backend URL it carries is ignored, and
     * this client keeps the URL given to its constructor.
     */
    override fun restore(backendClientRestoreData: BackendClientRestoreData) {
        sessionData = backendClientRestoreData.getSessionData()
    }

    /**
     * Pairs the current session with the URL from clientProperties. Passing this to restore on
     * another client carries over the session only, since restore reads nothing else.
     */
    override fun getRestoreData(): BackendClientRestoreData {
        return BackendClientRestoreData(sessionData, clientProperties.getBackendURL())
    }

    @Throws(IOException::class, BackendException::class)
    override fun loadTopUsers(): GetTopUsersResult {
        return GetTopUsersMethod(BackendMethodProperties(clientProperties, "/top/get/users"), DUMMY_PARAM, sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun buyPlaceInTop(buyPlaceInTopParam: BuyPlaceInTopParam): BuyPlaceInTopResult {
        return BuyPlaceInTopMethod(BackendMethodProperties(clientProperties, "/top/buy"), buyPlaceInTopParam, sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun checkTopUserState(): CheckTopUserStateResult {
        return CheckTopUserStateMethod(BackendMethodProperties(clientProperties, "/top/check/state"), DUMMY_PARAM, sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun getTopPrices(): GetTopPricesResult {
        return GetTopPricesMethod(BackendMethodProperties(clientProperties, "/top/prices/get"), DUMMY_PARAM, sessionData).getExecutionResult()
    }

    /**
     * Only the followed user's id is sent: it is read from the FollowedUser's follow task and
     * rewrapped as a TargetUser, so no other FollowTask field reaches the request.
     */
    @Throws(IOException::class, BackendException::class)
    override fun stopFollowing(user: FollowedUser): ConfirmUnfollowResult {
        val properties: BackendMethodProperties = BackendMethodProperties(clientProperties, "/earnings/followers/top/confirm/unfollow")
        val followTask: FollowTask = user.getFollowTask()
        val targetUser: TargetUser = TargetUser(followTask.getUserId())
        return ConfirmUnfollowMethod(properties, targetUser, sessionData).getExecutionResult()
    }

    /**
     * lastRelationId is wrapped in FollowRelationId; getDeceivedUsers below uses the same wrapper
     * against a different path, so both lists are keyed by a relation id.
     */
    @Throws(IOException::class, BackendException::class)
    override fun getFollowingUsers(lastRelationId: Long): GetFollowedUsersResult {
        return GetFollowingListMethod(BackendMethodProperties(clientProperties, "/top/get/follow/list"), FollowRelationId(lastRelationId), sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun getDeceivedUsers(lastRelationId: Long): GetDeceivedUsersResult {
        return GetDeceivedUsersMethod(BackendMethodProperties(clientProperties, "/top/get/deceived/list"), FollowRelationId(lastRelationId), sessionData).getExecutionResult()
    }

    /**
     * Sends only the language, with no session, so the result does not depend on a login.
     */
    @Throws(IOException::class, BackendException::class)
    override fun getDailyTip(userLanguage: UserLanguage): GetDailyTipResult {
        return GetDailyTipMethod(BackendMethodProperties(clientProperties, "/common/tip/get"), userLanguage).getExecutionResult()
    }

    /**
     * This variant sends no session; sendAuthenticatedUserLog below posts the same UserLog type
     * with sessionData to a separate path, and both return SendUserLogResult.
     */
    @Throws(IOException::class, BackendException::class)
    override fun sendUserLog(userLog: UserLog): SendUserLogResult {
        return SendUserLogMethod(BackendMethodProperties(clientProperties, "/common/log/add"), userLog).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun sendAuthenticatedUserLog(userLog: UserLog): SendUserLogResult {
        return SendAuthenticatedUserLogMethod(BackendMethodProperties(clientProperties, "/common/log/authenticated/add"), userLog, sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun usePromoCode(promoCode: PromoCode): UsePromoCodeResult {
        return UsePromoCodeMethod(BackendMethodProperties(clientProperties, "/common/promo/use"), promoCode, sessionData).getExecutionResult()
    }

    /**
     * The group names become a GroupScope first; the request itself carries no session. For ["a",
     * "b"], createGroupScope yields a scope of Group("a") then Group("b").
     */
    @Throws(IOException::class, BackendException::class)
    override fun getClientAppProperties(groups: List<String>): GetClientAppPropertiesResult {
        val scope: GroupScope = createGroupScope(groups)
        return GetClientAppPropertiesMethod(BackendMethodProperties(clientProperties, "/common/client/app/properties"), scope).getExecutionResult()
    }

    /**
     * Returns the URL string held in clientProperties, which is the constructor's backendURL
     * because nothing in this class replaces it.
     */
    override fun getBackendURL(): String {
        return clientProperties.getBackendURL().getURL()
    }

    /**
     * Sent without a session, so a version check can run before login.
     */
    @Throws(IOException::class, BackendException::class)
    override fun checkBackendVersion(clientAppVersion: ClientAppVersion): CheckBackendVersionResult {
        return CheckBackendVersionMethod(BackendMethodProperties(clientProperties, "/common/check/backend/version"), clientAppVersion).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun validateLikeOrder(likeOrder: LikeOrder): ValidateLikeOrderResult {
        return ValidateLikeOrderMethod(BackendMethodProperties(clientProperties, "/likes/orders/validate"), likeOrder, sessionData).getExecutionResult()
    }

    /**
     * The lottery calls from here through getLotteryPrizes send DUMMY_PARAM with the session;
     * consumeLotteryPrize is the only one with real input, its ConsumptionStrategy.
     */
    @Throws(IOException::class, BackendException::class)
    override fun buyLotteryTicket(): BuyLotteryTicketResult {
        return BuyLotteryTicketMethod(BackendMethodProperties(clientProperties, "/lottery/ticket/buy"), DUMMY_PARAM, sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun getLotteryTickets(): GetLotteryTicketsResult {
        return GetTicketsMethod(BackendMethodProperties(clientProperties, "/lottery/ticket/get"), DUMMY_PARAM, sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun getLotteryState(): GetLotteryStateResult {
        return GetLotteryStateMethod(BackendMethodProperties(clientProperties, "/lottery/state/get"), DUMMY_PARAM, sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun getLotteryPrizes(): GetLotteryPrizesResult {
        return GetLotteryPrizesMethod(BackendMethodProperties(clientProperties, "/lottery/prizes/get"), DUMMY_PARAM, sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun consumeLotteryPrize(strategy: ConsumptionStrategy): ConsumeLotteryPrizeResult {
        return ConsumeLotteryPrizeMethod(BackendMethodProperties(clientProperties, "/lottery/prizes/consume"), strategy, sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun transferCrystals(request: TransferCrystalsRequest): TransferCrystalsResult {
        return TransferCrystalsMethod(BackendMethodProperties(clientProperties, "/common/points/transfer"), request, sessionData).getExecutionResult()
    }

    /**
     * Built without a session, unlike most calls here.
     */
    @Throws(IOException::class, BackendException::class)
    override fun invalidateEngine(): InvalidateEngineResult {
        return InvalidateEngineMethod(BackendMethodProperties(clientProperties, "/common/js/engine/invalidate"), DUMMY_PARAM).getExecutionResult()
    }

    /**
     * Hands the observer to the observable that init also placed in clientProperties, so code
     * holding clientProperties reaches the same observer. Each client creates its own observable,
     * so subscribing on one client does not affect another.
     */
    override fun subscribeOnEngineInvalidation(observer: EngineInvalidationObserver) {
        observable.setObserver(observer)
    }

    @Throws(IOException::class, BackendException::class)
    override fun submitFollowReports(reports: FollowReports): SubmitFollowReportsResult {
        return SubmitFollowReportMethod(BackendMethodProperties(clientProperties, "/earnings/top/report"), reports, sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun getEnergyStats(): GetEnergyStatsResult {
        return GetEnergyStatsMethod(BackendMethodProperties(clientProperties, "/common/points/energy/stats/get"), DUMMY_PARAM, sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun redeemFollow(targetUser: TargetUser): RedeemFollowResult {
        return RedeemFollowMethod(BackendMethodProperties(clientProperties, "/earnings/followers/top/redeem/follow/"), targetUser, sessionData).getExecutionResult()
    }

    /**
     * The raw token string is wrapped in DeviceToken; nothing here checks it, so an empty string
     * is sent as is.
     */
    @Throws(IOException::class, BackendException::class)
    override fun sendDevicePushToken(token: String): SendDevicePushTokenResult {
        return SendDevicePushTokenMethod(BackendMethodProperties(clientProperties, "/common/push/send/token"), DeviceToken(token), sessionData).getExecutionResult()
    }

    /**
     * Passes a fresh Any() instead of the shared DUMMY_PARAM; both are plain objects carrying no
     * data.
     */
    @Throws(IOException::class, BackendException::class)
    override fun getBackendUserData(): GetBackendUserDataResult {
        return GetBackendUserDataMethod(BackendMethodProperties(clientProperties, "/common/backend/user/data"), Any(), sessionData).getExecutionResult()
    }

    /**
     * lastDeceiverId is wrapped in DeceiverId, while punishDeceiver below sends its id as a
     * TargetUser instead.
     */
    @Throws(IOException::class, BackendException::class)
    override fun getDeceivers(lastDeceiverId: Long): GetDeceiversResult {
        return GetDeceiversMethod(BackendMethodProperties(clientProperties, "/top/deceivers/get"), DeceiverId(lastDeceiverId), sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun punishDeceiver(id: Long): PunishDeceiverResult {
        return PunishDeceiverMethod(BackendMethodProperties(clientProperties, "/top/deceivers/punish"), TargetUser(id), sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun specifyInviter(inviterId: Long): SpecifyInviterResult {
        return SpecifyInviterMethod(BackendMethodProperties(clientProperties, "/referral/specify/inviter"), InviterId(inviterId), sessionData).getExecutionResult()
    }

    /**
     * Argument order flips here: the method takes referralId then rewardId, but GetRewardParam is
     * built with rewardId first. Editing either signature must keep this pairing, for example
     * consumeInviterReward(5, 9) builds GetRewardParam(9, 5).
     */
    @Throws(IOException::class, BackendException::class)
    override fun consumeInviterReward(referralId: Long, rewardId: Long): ConsumeInviterRewardResult {
        return ConsumeInviterRewardMethod(BackendMethodProperties(clientProperties, "/referral/reward/consume"), GetRewardParam(rewardId, referralId), sessionData).getExecutionResult()
    }

    /**
     * Both getInviterData and getReferrals wrap their Long in LastId, each against its own path.
     */
    @Throws(IOException::class, BackendException::class)
    override fun getInviterData(lastReferralId: Long): GetInviterDataResult {
        return GetInviterDataMethod(BackendMethodProperties(clientProperties, "/referral/inviter/data"), LastId(lastReferralId), sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun getRewardsForReferral(referralId: Long): GetRewardForReferralResult {
        return GetRewardForReferralMethod(BackendMethodProperties(clientProperties, "/referral/rewards/get"), ReferralId(referralId), sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun getReferrals(lastReferralRelation: Long): GetReferralsResult {
        return GetReferralsMethod(BackendMethodProperties(clientProperties, "/referral/get"), LastId(lastReferralRelation), sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun deleteReferral(referralId: Long): DeleteReferralResult {
        return DeleteReferralMethod(BackendMethodProperties(clientProperties, "/referrals/delete"), ReferralId(referralId), sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun getEnergyLevel(): GetEnergyLevelResult {
        return GetEnergyLevelMethod(BackendMethodProperties(clientProperties, "/common/energy/level/get"), DUMMY_PARAM, sessionData).getExecutionResult()
    }

    /**
     * The pack id is wrapped in PackId and sent with the session.
     */
    @Throws(IOException::class, BackendException::class)
    override fun exchangeEnergyToCrystals(packId: Long): ExchangeEnergyResult {
        return ExchangeEnergyMethod(BackendMethodProperties(clientProperties, "/energy/to/crystals/exchange"), PackId(packId), sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun restoreEnergy(): RestoreEnergyResult {
        return RestoreEnergyMethod(BackendMethodProperties(clientProperties, "/energy/restore"), DUMMY_PARAM, sessionData).getExecutionResult()
    }

    /**
     * Built without a session, unlike the other energy calls around it.
     */
    @Throws(IOException::class, BackendException::class)
    override fun getEnergyExchangePack(): GetExchangePackResult {
        return GetExchangePackMethod(BackendMethodProperties(clientProperties, "/energy/exchange/get/pack"), DUMMY_PARAM).getExecutionResult()
    }

    /**
     * Sends the same UserStats type that confirmLogin bundles into ConfirmLoginData, so stats go
     * out both at login and later on their own with the session.
     */
    @Throws(IOException::class, BackendException::class)
    override fun updateUserStats(userStats: UserStats): UpdateUserStatsResult {
        return UpdateUserStatsMethod(BackendMethodProperties(clientProperties, "/common/user/stats/update"), userStats, sessionData).getExecutionResult()
    }

    @Throws(IOException::class, BackendException::class)
    override fun getSuspects(): GetSuspectsResult {
        return GetSuspectsMethod(BackendMethodProperties(clientProperties, "/earnings/followers/top/suspects/get"), DUMMY_PARAM, sessionData).getExecutionResult()
    }

    /**
     * The list is wrapped in SuspectStatePack; nothing here checks its size, so an empty list goes
     * out as an empty pack.
     */
    @Throws(IOException::class, BackendException::class)
    override fun reportSuspects(states: List<SuspectState>): ReportSuspectsResult {
        return ReportSuspectsMethod(BackendMethodProperties(clientProperties, "/earnings/followers/top/suspects/report"), SuspectStatePack(states), sessionData).getExecutionResult()
    }

    /**
     * Same inline pattern as getProductsAndPurchases: the UserLanguage is the parameter and only
     * its code is written, under "language", before GetAppMetaResult.parseFromJSON reads the
     * response.
     */
    @Throws(IOException::class, BackendException::class)
    override fun getAppMeta(userLanguage: UserLanguage): GetAppMetaResult {
        val properties: BackendMethodProperties = BackendMethodProperties(clientProperties, "/common/app/meta")
        return object : AuthenticatedBackendMethod<UserLanguage, GetAppMetaResult>(properties, userLanguage, sessionData) {
            override fun getResponseParser(): BackendResultParser<GetAppMetaResult> {
                return BackendResultParser { GetAppMetaResult.parseFromJSON(it) }
            }

            override fun putAdditionDataToJSON(requestParam: UserLanguage, jsonObject: JSONObject) {
                jsonObject["language"] = requestParam.getLanguageCode()
            }
        }.getExecutionResult()
    }

    /**
     * Accepts a nullable list of nullable names, though its one caller passes a non-null
     * List<String>. Null and empty input both give a scope over a new empty list; otherwise each
     * name, in order and including duplicates, becomes one Group, so ["x", "x"] yields two groups.
     */
    private fun createGroupScope(groupNames: List<String?>?): GroupScope {
        val groupScope: GroupScope
        if (groupNames == null || groupNames.isEmpty()) {
            // The 0 only sets the initial capacity of the ArrayList; the list is empty and still
            // mutable.
            groupScope = GroupScope(ArrayList<Group>(0))
        } else {
            val groups: MutableList<Group?> = ArrayList()
            for (name in groupNames) {
                groups.add(Group(name))
            }
            groupScope = GroupScope(groups)
        }
        return groupScope
    }

    /**
     * Carries the two values the Liqpay inline methods write into the request; as a data class it
     * gets equals, hashCode and toString from both fields.
     */
    data class LiqpayProductForUser(val language: String, val productId: String)

    /**
     * Constants shared by every instance; they live in the companion, not among each instance's
     * own fields.
     */
    companion object {
        /**
         * Passed as the first HttpExecutorProperties argument in init, so it is part of every
         * request's settings.
         */
        private const val HTTP_AGENT: String = "Examplesoft SSL v1"
        // Placeholder session used until a login confirms or a restore supplies a real one.
        private val DUMMY_SESSION_DATA: SessionData = SessionData("-1", -1, true)
        /**
         * One shared Object used as the request parameter by the calls that take no input. It
         * holds no data, so sharing it across calls and instances carries no state between them.
         */
        private val DUMMY_PARAM: Any = Object()
    }

    /**
     * Runs last during construction, after observable and sessionData have their initial values.
     * It builds the single clientProperties from the constructor arguments, fixed HTTP settings
     * and ClientVersions(0, appVersion), and passes the same observable that
     * subscribeOnEngineInvalidation later fills.
     */
    init {
        clientProperties = BackendClientProperties(backendURL,
                HttpExecutorProperties(HTTP_AGENT, 15000, 15000),
                ClientVersions(0, appVersion),
                observable,
                clientCookieManager)
    }
}
