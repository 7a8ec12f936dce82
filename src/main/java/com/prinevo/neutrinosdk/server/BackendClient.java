/*
 * Declares the calls a client makes to the backend, grouped by feature: login and session,
 * maintenance, user data, like orders and tasks, following, purchases, referrals, lottery and
 * energy, crystal transfers, the top list, backup and logs. Every method that declares IOException
 * also declares BackendException, so callers must handle both checked types. Nine members declare
 * no checked exceptions: the session data pair, the client version pair, observer subscription,
 * restore data pair, logout and getBackendURL. getRestoreData and restore move state through
 * BackendClientRestoreData, which bundles SessionData with a BackendURL.
 */
package com.prinevo.neutrinosdk.server;

import com.prinevo.neutrinosdk.clients.SeePurchaseResult;
import com.prinevo.neutrinosdk.clients.commonActionHandler.EngineInvalidationObserver;
import com.prinevo.neutrinosdk.clients.data.PostLink;
import com.prinevo.neutrinosdk.server.core.method_executor.ClientVersions;
import com.prinevo.neutrinosdk.server.exceptions.BackendException;
import com.prinevo.neutrinosdk.server.workers.common.accessLevelProperties.GetAccessLevelPropertiesResult;
import com.prinevo.neutrinosdk.server.workers.common.accessLevelProperties.user.GetUserAccessLevelResult;
import com.prinevo.neutrinosdk.server.workers.common.bonus.check.CheckDailyBonusResult;
import com.prinevo.neutrinosdk.server.workers.common.bonus.get.GetDailyBonusResult;
import com.prinevo.neutrinosdk.server.workers.common.checkBackendVersion.CheckBackendVersionResult;
import com.prinevo.neutrinosdk.server.workers.common.data.ClientAppVersion;
import com.prinevo.neutrinosdk.server.workers.common.data.UserStats;
import com.prinevo.neutrinosdk.server.workers.common.getAppMeta.GetAppMetaResult;
import com.prinevo.neutrinosdk.server.workers.common.getBackendClientData.GetBackendUserDataResult;
import com.prinevo.neutrinosdk.server.workers.common.getClientAppProperties.GetClientAppPropertiesResult;
import com.prinevo.neutrinosdk.server.workers.common.getDailyTip.GetDailyTipResult;
import com.prinevo.neutrinosdk.server.workers.common.getDailyTip.UserLanguage;
import com.prinevo.neutrinosdk.server.workers.common.getEnergyLevel.GetEnergyLevelResult;
import com.prinevo.neutrinosdk.server.workers.common.js.invalidate.InvalidateEngineResult;
import com.prinevo.neutrinosdk.server.workers.common.log.data.SendUserLogResult;
import com.prinevo.neutrinosdk.server.workers.common.log.data.UserLog;
import com.prinevo.neutrinosdk.server.workers.common.news.refresh.RefreshNewsResult;
import com.prinevo.neutrinosdk.server.workers.common.points.GetUserPointsDataResult;
import com.prinevo.neutrinosdk.server.workers.common.points.energy.getStats.GetEnergyStatsResult;
import com.prinevo.neutrinosdk.server.workers.common.points.transfer.TransferCrystalsRequest;
import com.prinevo.neutrinosdk.server.workers.common.points.transfer.TransferCrystalsResult;
import com.prinevo.neutrinosdk.server.workers.common.promo.data.PromoCode;
import com.prinevo.neutrinosdk.server.workers.common.promo.use.UsePromoCodeResult;
import com.prinevo.neutrinosdk.server.workers.common.push.send.SendDevicePushTokenResult;
import com.prinevo.neutrinosdk.server.workers.common.updateUserStats.UpdateUserStatsResult;
import com.prinevo.neutrinosdk.server.workers.earnings.data.UnconfirmedTask;
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowReports;
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowTask;
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowedUser;
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.SuspectState;
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.TargetUser;
import com.prinevo.neutrinosdk.server.workers.earnings.followers.top.confirmFollow.ConfirmFollowResult;
import com.prinevo.neutrinosdk.server.workers.earnings.followers.top.confirmUnfollow.ConfirmUnfollowResult;
import com.prinevo.neutrinosdk.server.workers.earnings.followers.top.getSuspects.GetSuspectsResult;
import com.prinevo.neutrinosdk.server.workers.earnings.followers.top.redeemFollow.RedeemFollowResult;
import com.prinevo.neutrinosdk.server.workers.earnings.followers.top.report.SubmitFollowReportsResult;
import com.prinevo.neutrinosdk.server.workers.earnings.followers.top.reportSuspects.ReportSuspectsResult;
import com.prinevo.neutrinosdk.server.workers.earnings.likes.auto.confirmTask.ConfirmTaskResult;
import com.prinevo.neutrinosdk.server.workers.earnings.likes.auto.takeTask.TakeTaskResult;
import com.prinevo.neutrinosdk.server.workers.energy.exchangeCrystals.ExchangeEnergyResult;
import com.prinevo.neutrinosdk.server.workers.energy.getExchangePack.GetExchangePackResult;
import com.prinevo.neutrinosdk.server.workers.energy.restoreEnergy.RestoreEnergyResult;
import com.prinevo.neutrinosdk.server.workers.likes.cancelOrder.CancelLikeOrderResult;
import com.prinevo.neutrinosdk.server.workers.likes.checkOrder.CheckLikeOrderResult;
import com.prinevo.neutrinosdk.server.workers.likes.complainAboutOrder.ComplainAboutOrderResult;
import com.prinevo.neutrinosdk.server.workers.likes.createLikeOrder.CreateLikeOrderResult;
import com.prinevo.neutrinosdk.server.workers.likes.data.ComplainData;
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeBid;
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder;
import com.prinevo.neutrinosdk.server.workers.likes.deleteCompleteOrder.DeleteCompleteLikeOrderResult;
import com.prinevo.neutrinosdk.server.workers.likes.getLikeOrders.GetLikeOrdersResult;
import com.prinevo.neutrinosdk.server.workers.likes.getLikeOrders.LikeOrderCriteria;
import com.prinevo.neutrinosdk.server.workers.likes.validateOrder.ValidateLikeOrderResult;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.ConfirmLoginResult;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.server.workers.login.data.RegistrationData;
import com.prinevo.neutrinosdk.server.workers.login.data.UserCredentials;
import com.prinevo.neutrinosdk.server.workers.lottery.buyTicket.BuyLotteryTicketResult;
import com.prinevo.neutrinosdk.server.workers.lottery.consumePrize.ConsumeLotteryPrizeResult;
import com.prinevo.neutrinosdk.server.workers.lottery.consumePrize.ConsumptionStrategy;
import com.prinevo.neutrinosdk.server.workers.lottery.getPrizes.GetLotteryPrizesResult;
import com.prinevo.neutrinosdk.server.workers.lottery.getState.GetLotteryStateResult;
import com.prinevo.neutrinosdk.server.workers.lottery.getTickets.GetLotteryTicketsResult;
import com.prinevo.neutrinosdk.server.workers.purchase.confirm.ConfirmPurchaseResult;
import com.prinevo.neutrinosdk.server.workers.purchase.data.MarketPurchase;
import com.prinevo.neutrinosdk.server.workers.purchase.liqpay.AndroidProductsAndPurchases;
import com.prinevo.neutrinosdk.server.workers.purchase.liqpay.GetLiqpayProductResult;
import com.prinevo.neutrinosdk.server.workers.purchase.products.GetProductsResult;
import com.prinevo.neutrinosdk.server.workers.referral.consumeReward.ConsumeInviterRewardResult;
import com.prinevo.neutrinosdk.server.workers.referral.deleteReferral.DeleteReferralResult;
import com.prinevo.neutrinosdk.server.workers.referral.getInviterData.GetInviterDataResult;
import com.prinevo.neutrinosdk.server.workers.referral.getReferrals.GetReferralsResult;
import com.prinevo.neutrinosdk.server.workers.referral.getRewardsForReferral.GetRewardForReferralResult;
import com.prinevo.neutrinosdk.server.workers.referral.specifyInviter.SpecifyInviterResult;
import com.prinevo.neutrinosdk.server.workers.top.buy.BuyPlaceInTopResult;
import com.prinevo.neutrinosdk.server.workers.top.checkState.CheckTopUserStateResult;
import com.prinevo.neutrinosdk.server.workers.top.data.BuyPlaceInTopParam;
import com.prinevo.neutrinosdk.server.workers.top.getDeceivedUsers.GetDeceivedUsersResult;
import com.prinevo.neutrinosdk.server.workers.top.getDeceivers.GetDeceiversResult;
import com.prinevo.neutrinosdk.server.workers.top.getFollowedList.GetFollowedUsersResult;
import com.prinevo.neutrinosdk.server.workers.top.getList.GetTopUsersResult;
import com.prinevo.neutrinosdk.server.workers.top.getPrices.GetTopPricesResult;
import com.prinevo.neutrinosdk.server.workers.top.punishDeceiver.PunishDeceiverResult;

import java.io.IOException;
import java.util.List;

/**
 * прокся запросов разной степени наглости к серверу
 * (перекладывают в параметры запроса, получают их из ответов)
 */

@SuppressWarnings("unused")
public interface BackendClient {

    // {{ session control
    ConfirmLoginResult confirmLogin(UserCredentials credentials, UserStats stats) throws IOException, BackendException;
    /**
     * Counterpart of offerSessionData and of the SessionData carried inside
     * BackendClientRestoreData. It declares no checked exceptions, so reading it needs no
     * IOException or BackendException handling.
     */
    SessionData getSessionData();

    /**
     * Unlike most calls here, it returns a plain String rather than a result object. Callers get
     * only text back, and any failure reaches them only through the two declared exceptions.
     */
    String loadLoginStatusText(RegistrationData registrationData) throws IOException, BackendException;
    // }}

    // {{ maintenance
    RefreshNewsResult refreshNews() throws IOException, BackendException;
    /**
     * Takes a UserLanguage, like getDailyTip, getProductsAndPurchases, getLiqpayPaymentParams and
     * getLiqpayProduct. Language is therefore passed per call rather than through any setter on
     * this interface.
     */
    GetAppMetaResult getAppMeta(UserLanguage language) throws IOException, BackendException;
    /**
     * Takes a ClientAppVersion. That type differs from the ClientVersions accepted by
     * setClientClientVersions below, so the two are not interchangeable.
     */
    CheckBackendVersionResult checkBackendVersion(ClientAppVersion clientAppVersion) throws IOException, BackendException;
    /**
     * Distinct from subscribeOnEngineInvalidation. This member is a call that returns
     * InvalidateEngineResult and may throw, while the other only registers an observer.
     */
    InvalidateEngineResult invalidateEngine() throws IOException, BackendException;
    /**
     * Selects properties by an int access level index. The accepted range is not constrained by
     * this signature.
     */
    GetAccessLevelPropertiesResult loadAccessLevelProperties(int accessLevelIndex) throws IOException, BackendException;
    /**
     * Returns the same GetAccessLevelPropertiesResult type as the indexed variant, so callers can
     * handle both results with one code path.
     */
    GetAccessLevelPropertiesResult loadDefaultAccessLevelProperties() throws IOException, BackendException;

    /**
     * Setter half of a pair with getClientClientVersions. Neither member declares checked
     * exceptions, unlike every other member of the maintenance group.
     */
    void setClientClientVersions(ClientVersions clientVersions);

    /**
     * Getter half of the pair started by setClientClientVersions.
     */
    ClientVersions getClientClientVersions();

    // device push tokens
    SendDevicePushTokenResult sendDevicePushToken(String registrationId) throws IOException, BackendException;

    // }}

    // {{ properties
    GetClientAppPropertiesResult getClientAppProperties(List<String> propertyKeys) throws IOException, BackendException;
    // }}

    // {{ user data
    GetBackendUserDataResult getBackendUserData() throws IOException, BackendException;
    /**
     * Takes a UserLanguage, as getAppMeta does.
     */
    GetDailyTipResult getDailyTip(UserLanguage language) throws IOException, BackendException;

    /**
     * checkDailyBonus and getDailyBonus are separate calls with separate result types. The
     * signatures themselves impose no order between them.
     */
    CheckDailyBonusResult checkDailyBonus() throws IOException, BackendException;
    GetDailyBonusResult getDailyBonus() throws IOException, BackendException;

    /**
     * Unlike loadAccessLevelProperties, it takes no index and returns the user-specific
     * GetUserAccessLevelResult.
     */
    GetUserAccessLevelResult loadUserAccessLevelProperties() throws IOException, BackendException;

    /**
     * Takes the same UserStats type that confirmLogin receives together with the credentials.
     */
    UpdateUserStatsResult updateUserStats(UserStats userStats) throws IOException, BackendException;
    // }}

    // {{ promo codes
    UsePromoCodeResult usePromoCode(PromoCode promoCode) throws IOException, BackendException;
    // }}

    // {{ side bid (likes service)
    CheckLikeOrderResult checkLikeOrder(PostLink postLink) throws IOException, BackendException;

    /**
     * The parameter is a LikeOrderCriteria, whatever its name suggests.
     */
    GetLikeOrdersResult loadLikeOrders(LikeOrderCriteria bidCriteria) throws IOException, BackendException;

    /**
     * complainAboutOrder takes ComplainData, while cancelOrder and deleteCompleteLikeOrder take a
     * LikeOrder directly.
     */
    ComplainAboutOrderResult complainAboutOrder(ComplainData complainData) throws IOException, BackendException;
    /**
     * Takes a LikeOrder, whereas createOrder below takes a LikeBid, so cancelling and creating use
     * different input types.
     */
    CancelLikeOrderResult cancelOrder(LikeOrder likeOrder) throws IOException, BackendException;
    /**
     * Takes a LikeBid rather than a LikeOrder.
     */
    CreateLikeOrderResult createOrder(LikeBid likeBid) throws IOException, BackendException;

    /**
     * Removes by a given LikeOrder. deleteNumberOfCompleteLikeOrder instead takes an int count,
     * and both variants return DeleteCompleteLikeOrderResult.
     */
    DeleteCompleteLikeOrderResult deleteCompleteLikeOrder(LikeOrder likeOrder) throws IOException, BackendException;
    /**
     * The int count is not range-checked by the signature. Zero or negative values are left to the
     * implementation and the backend.
     */
    DeleteCompleteLikeOrderResult deleteNumberOfCompleteLikeOrder(int numberOfComplete) throws IOException, BackendException;
    // }}

    // {{ auto bid service (likes service)
    TakeTaskResult loadTask(boolean shouldLoadFollowTask) throws IOException, BackendException;

    /**
     * Takes an UnconfirmedTask, a different type from the boolean flag that loadTask takes.
     */
    ConfirmTaskResult confirmTask(UnconfirmedTask unconfirmedTask) throws IOException, BackendException;
    // }}

    // {{ following service
    RedeemFollowResult redeemFollow(TargetUser followTask) throws IOException, BackendException;

    /**
     * confirmFollow takes a FollowTask, while redeemFollow above takes a TargetUser even though
     * its parameter is named followTask.
     */
    ConfirmFollowResult confirmFollow(FollowTask followTask) throws IOException, BackendException;

    /**
     * Takes a FollowedUser and returns ConfirmUnfollowResult.
     */
    ConfirmUnfollowResult stopFollowing(FollowedUser followedUser) throws IOException, BackendException;

    /**
     * Accepts a List of SuspectState values, so several states go out in one call.
     */
    ReportSuspectsResult reportSuspects(List<SuspectState> suspectStates) throws IOException, BackendException;

    /**
     * Takes a LikeOrder even though it is declared in the following group.
     */
    ValidateLikeOrderResult validateLikeOrder(LikeOrder likeOrder) throws IOException, BackendException;

    /**
     * Takes no arguments and returns GetSuspectsResult.
     */
    GetSuspectsResult getSuspects() throws IOException, BackendException;

    /**
     * Takes a single FollowReports object and returns SubmitFollowReportsResult.
     */
    SubmitFollowReportsResult submitFollowReports(FollowReports submitFollowReports) throws IOException, BackendException;
    // }}

    // {{ engine validation
    void subscribeOnEngineInvalidation(EngineInvalidationObserver engineInvalidationObserver);
    // }}

    // {{ purchases
    SeePurchaseResult seePurchase(String purchaseToken) throws IOException, BackendException;
    /**
     * Returns AndroidProductsAndPurchases rather than a result type, and takes a UserLanguage.
     */
    AndroidProductsAndPurchases getProductsAndPurchases(UserLanguage userLanguage) throws IOException, BackendException;


    /**
     * Takes a MarketPurchase, while seePurchase above takes only a String token.
     */
    ConfirmPurchaseResult confirmPurchase(MarketPurchase marketPurchase) throws IOException, BackendException;
    /**
     * getLiqpayPaymentParams and getLiqpayProduct take the same pack String and UserLanguage but
     * return different types.
     */
    GetLiqpayPaymentParams getLiqpayPaymentParams(String pack, UserLanguage language) throws IOException, BackendException;
    GetLiqpayProductResult getLiqpayProduct(String pack, UserLanguage language) throws IOException, BackendException;
    /**
     * Takes no parameters, unlike the Liqpay product lookup, which needs a pack and language.
     */
    GetProductsResult getProducts() throws IOException, BackendException;
    // }}

    // {{ referral program
    SpecifyInviterResult specifyInviter(long referralCode) throws IOException, BackendException;

    /**
     * The final modifier on an interface parameter has no effect on implementations. Each
     * implementation decides on its own whether to mark startPos final.
     */
    GetReferralsResult getReferrals(final long startPos) throws IOException, BackendException;

    /**
     * Referral calls identify entities by long ids, and these signatures impose no range on them.
     */
    GetRewardForReferralResult getRewardsForReferral(long referrerId) throws IOException, BackendException;

    /**
     * getInviterData, consumeInviterReward and deleteReferral all take an inviter reward id.
     */
    GetInviterDataResult getInviterData(long inviterRewardId) throws IOException, BackendException;

    /**
     * Needs both the inviter reward id and the referral id. Passing them in the wrong order still
     * compiles, because both parameters are long.
     */
    ConsumeInviterRewardResult consumeInviterReward(long inviterRewardId, long referralId) throws IOException, BackendException;

    /**
     * Takes a single long id and returns DeleteReferralResult.
     */
    DeleteReferralResult deleteReferral(long InviterRewardId) throws IOException, BackendException;
    // }}

    // {{ lottery and energy
    BuyLotteryTicketResult buyLotteryTicket() throws IOException, BackendException;

    /**
     * getLotteryPrizes, getLotteryTickets and getLotteryState take no arguments and return
     * separate result types.
     */
    GetLotteryPrizesResult getLotteryPrizes() throws IOException, BackendException;
    GetLotteryTicketsResult getLotteryTickets() throws IOException, BackendException;
    GetLotteryStateResult getLotteryState() throws IOException, BackendException;
    /**
     * Takes a ConsumptionStrategy argument.
     */
    ConsumeLotteryPrizeResult consumeLotteryPrize(ConsumptionStrategy consumptionStrategy) throws IOException, BackendException;

    /**
     * Takes the energy pack as a long, while getEnergyExchangePack below takes nothing.
     */
    ExchangeEnergyResult exchangeEnergyToCrystals(long energyPack) throws IOException, BackendException;
    /**
     * getEnergyLevel, getEnergyStats, getEnergyExchangePack and restoreEnergy take no arguments.
     */
    GetEnergyLevelResult getEnergyLevel() throws IOException, BackendException;
    GetEnergyStatsResult getEnergyStats() throws IOException, BackendException;
    GetExchangePackResult getEnergyExchangePack() throws IOException, BackendException;
    /**
     * Takes no arguments and returns RestoreEnergyResult.
     */
    RestoreEnergyResult restoreEnergy() throws IOException, BackendException;
    // }}

    // {{ transfer crystals
    TransferCrystalsResult transferCrystals(TransferCrystalsRequest transferCrystalsRequest) throws IOException, BackendException;
    // }}

    // {{ get current user points
    GetUserPointsDataResult loadUserPointsData() throws IOException, BackendException;
    // }}

    // {{ top
    GetTopPricesResult getTopPrices() throws IOException, BackendException;

    /**
     * Takes a BuyPlaceInTopParam, while getTopPrices and checkTopUserState take nothing.
     */
    BuyPlaceInTopResult buyPlaceInTop(BuyPlaceInTopParam topParam) throws IOException, BackendException;
    /**
     * Takes no arguments and returns CheckTopUserStateResult.
     */
    CheckTopUserStateResult checkTopUserState() throws IOException, BackendException;

    /**
     * Takes no arguments and returns GetTopUsersResult.
     */
    GetTopUsersResult loadTopUsers() throws IOException, BackendException;

    /**
     * Takes a single long id.
     */
    PunishDeceiverResult punishDeceiver(long id) throws IOException, BackendException;

    /**
     * getDeceivers, getFollowingUsers and getDeceivedUsers each take a long amount. The signatures
     * do not restrict its value.
     */
    GetDeceiversResult getDeceivers(long amount) throws IOException, BackendException;
    /**
     * Returns GetFollowedUsersResult.
     */
    GetFollowedUsersResult getFollowingUsers(long amount) throws IOException, BackendException;
    /**
     * Returns GetDeceivedUsersResult.
     */
    GetDeceivedUsersResult getDeceivedUsers(long amount) throws IOException, BackendException;
    // }}

    // {{ backup
    BackendClientRestoreData getRestoreData();

    /**
     * Counterpart of getRestoreData. It takes the BackendClientRestoreData produced there, which
     * carries SessionData and BackendURL.
     */
    void restore(BackendClientRestoreData backendClientRestoreData);
    // }}

    // {{ logout
    void logout();
    // }}

    // {{ technical
    SendUserLogResult sendUserLog(UserLog userLog) throws IOException, BackendException;
    /**
     * Same input and result types as sendUserLog, declared as a separate call.
     */
    SendUserLogResult sendAuthenticatedUserLog(UserLog userLog) throws IOException, BackendException;
    // }}

    String getBackendURL();

    /**
     * Takes SessionData from outside, the input counterpart of getSessionData. No checked
     * exceptions are declared.
     */
    void offerSessionData(SessionData sessionData);
}
