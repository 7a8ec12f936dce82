/*
 * Runs an in-app purchase through three stages: the Play Market purchase flow via IabHelper,
 * confirmation of the returned Purchase on the backend via RxClient, and consumption of that
 * Purchase on the Play Market. buy starts with the purchase flow and, on success, hands the
 * Purchase to the private consume; the public consume skips the flow and starts from the Purchase
 * already stored on an AbsPurchase. Progress reaches the caller as Step events through onStep, and
 * a path ends in onComplete, onAlreadyConfirmed, onError or, for buy only, onNoResult. The
 * isDestroyed flag set by onDestroy is checked at the public entry points and inside the
 * asynchronous callbacks, so results that arrive after teardown are dropped.
 */
package normeto.plus.activities.purchases.mvp.models

import androidx.appcompat.app.AppCompatActivity

import com.prinevo.neutrinosdk.server.workers.purchase.confirm.ConfirmPurchaseResult
import com.prinevo.neutrinosdk.server.workers.purchase.data.AfterConfirmPurchasePack

import normeto.plus.RxClient
import normeto.plus.activities.purchases.entities.AbsPurchase
import normeto.plus.activities.purchases.util.IabHelper
import normeto.plus.activities.purchases.util.IabResult
import normeto.plus.activities.purchases.util.Purchase

import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

class PurchaseBuyer(private val helper: IabHelper){
    companion object {
        /**
         * Request code handed to IabHelper when the purchase flow is launched.
         */
        const val REQUEST_CODE = 10001
    }
    /**
     * Once set by onDestroy it is never reset, so buy and the public consume return at once from
     * then on.
     */
    var isDestroyed = false
        private set

    /**
     * Created lazily by the first backend call and discarded by onDestroy; it holds the backend
     * subscriptions so they can be cancelled.
     */
    private var subscriptions: CompositeSubscription? = null

    interface ConsumeCallback {
        fun onStep(step: Step, willBeContinue: Boolean)
        fun onComplete(pack: CompleteBuyingPack)
        fun onAlreadyConfirmed(purchase: AbsPurchase<Any>)
        fun onError(error: Error)
    }

    interface BuyCallback : ConsumeCallback {
        fun onNoResult()
    }

    /**
     * Base of every failure passed to onError; type lets the caller branch without checking the
     * subclass.
     */
    abstract class Error(purchase: AbsPurchase<Any>, val type: ErrorType){
        val purchase : AbsPurchase<Any> get() = field

        init {
            this.purchase = purchase
        }
    }
    /**
     * Used for failures after the purchase flow has returned a Purchase (backend or consume
     * stage), so the caller still gets the Play Market Purchase through pmPurchase.
     */
    abstract class AfterPaidError(purchase: AbsPurchase<Any>, val pmPurchase: Purchase, type: ErrorType): Error(purchase, type)
    class BackendError(purchase: AbsPurchase<Any>, val exc: Throwable, pmPurchase: Purchase): AfterPaidError(purchase, pmPurchase, ErrorType.SERVER_ERROR)
    /**
     * Raised only when the purchase flow returns a Purchase but its IabResult is not a success;
     * message is copied from that result.
     */
    class PlayMarketError(purchase: AbsPurchase<Any>, val message: String?): Error(purchase, ErrorType.PLAY_MARKET_ERROR)
    class ServerConnectionError(purchase: AbsPurchase<Any>, pmPurchase: Purchase): AfterPaidError(purchase, pmPurchase, ErrorType.SERVER_CONNECTION_ERROR)
    class ServerGoogleError(purchase: AbsPurchase<Any>, pmPurchase: Purchase): AfterPaidError(purchase, pmPurchase, ErrorType.SERVER_GOOGLE_ERROR)
    class PlayMarketConsumerError(purchase: AbsPurchase<Any>, pmPurchase: Purchase): AfterPaidError(purchase, pmPurchase, ErrorType.PLAY_MARKET_CONSUME_ERROR)


    enum class ErrorType{
        SERVER_ERROR,
        PLAY_MARKET_ERROR,
        SERVER_CONNECTION_ERROR,
        SERVER_GOOGLE_ERROR,
        PLAY_MARKET_CONSUME_ERROR
    }

    /**
     * Listed in the order they are reported on a full successful buy; the public consume starts at
     * START_CONSUMING_ON_SERVER.
     */
    enum class Step{
        START_BUYING_ON_PLAY_MARKET,
        END_BUYING_ON_PLAY_MARKET,
        START_CONSUMING_ON_SERVER,
        END_CONSUMING_ON_SERVER,
        START_CONSUMING_ON_PLAY_MARKET,
        END_CONSUMING_ON_PLAY_MARKET,
    }

    fun buy(act: AppCompatActivity, absPurchase: AbsPurchase<Any>, callback: BuyCallback){
        if(isDestroyed) return

        normeto.plus.activities.purchases.mvp.models.log("покупка $absPurchase")

        callback.onStep(Step.START_BUYING_ON_PLAY_MARKET, true)
        // The first lambda receives the listener's result; the trailing lambda runs only if
        // launching the flow throws.
        launchPurchaseFlow(act, absPurchase, { flowResult: IabResult, purchase: Purchase? ->
            if(isDestroyed) return@launchPurchaseFlow

            // A null Purchase counts as no result whatever flowResult says, and onNoResult is
            // reported before the closing step.
            if (purchase == null) {
                callback.onNoResult()
                callback.onStep(Step.END_BUYING_ON_PLAY_MARKET, false)
                return@launchPurchaseFlow
            }

            if (flowResult.isSuccess) {
                callback.onStep(Step.END_BUYING_ON_PLAY_MARKET, true)
                this.consume(absPurchase, callback, purchase)
            } else {
                callback.onStep(Step.END_BUYING_ON_PLAY_MARKET, false)
                callback.onError(PlayMarketError(absPurchase, flowResult.message))
            }
        }){
            // Here no END_BUYING_ON_PLAY_MARKET step follows the start step, only onNoResult.
            if(isDestroyed) return@launchPurchaseFlow

            callback.onNoResult()
        }
    }

    fun consume(absPurchase: AbsPurchase<Any>, callback: ConsumeCallback){
        if(isDestroyed) return

        normeto.plus.activities.purchases.mvp.models.log("поглащение покупки: $absPurchase")

        // Starting the consume path requires a Purchase already attached; otherwise this throws
        // after the log line has been written.
        val purchase = absPurchase.purchase ?: throw IllegalArgumentException("AbsPurchase{ purchase=null }")
        consume(absPurchase, callback, purchase)
    }

    /**
     * Does not check isDestroyed itself; both callers check it before calling.
     */
    private fun consume(absPurchase: AbsPurchase<Any>, callback: ConsumeCallback, purchase: Purchase){
        callback.onStep(Step.START_CONSUMING_ON_SERVER, true)
        consumePurchaseOnServer(purchase){ serverResponse ->
            if(isDestroyed) return@consumePurchaseOnServer

            // willBeContinue is true only for CONFIRMED; ALREADY_CONFIRMED reports false here yet
            // still goes on to Play Market consumption below.
            if(serverResponse == ConfirmPurchaseResult.CONFIRMED){
                callback.onStep(Step.END_CONSUMING_ON_SERVER, true)
            } else {
                callback.onStep(Step.END_CONSUMING_ON_SERVER, false)
            }

            when(serverResponse){
                // Both confirmed outcomes consume on the Play Market; the two differ only in which
                // success callback ends the path.
                ConfirmPurchaseResult.ALREADY_CONFIRMED, ConfirmPurchaseResult.CONFIRMED -> consumeOnPlayMarket(purchase, callback){ consumeResult: IabResult, _: Purchase ->
                    if(isDestroyed) return@consumeOnPlayMarket

                    if(consumeResult.isSuccess){
                        if(serverResponse == ConfirmPurchaseResult.ALREADY_CONFIRMED){
                            callback.onAlreadyConfirmed(absPurchase)
                        } else {
                            // isConsumedOnPlayMarket is always true here, since this branch runs
                            // only when consumeResult.isSuccess holds.
                            callback.onComplete(CompleteBuyingPack(serverResponse.pack, absPurchase, consumeResult.isSuccess, consumeResult.message))
                        }

                    } else {
                        callback.onError(PlayMarketConsumerError(absPurchase, purchase))
                    }
                }
                ConfirmPurchaseResult.GOOGLE_ERROR -> {
                    callback.onError(ServerGoogleError(absPurchase, purchase))

                }
                ConfirmPurchaseResult.BACKEND_EXCEPTION -> {
                    // The throwable is the one attached by the Rx error handler in
                    // consumePurchaseOnServer.
                    callback.onError(BackendError(absPurchase, serverResponse.throwable, purchase))
                }
                ConfirmPurchaseResult.IO_EXCEPTION -> {
                    callback.onError(ServerConnectionError(absPurchase, purchase))
                }
            }
        }
    }

    /**
     * Wraps the Play Market consume with START and END step events, reporting the END step before
     * handing the result to callback.
     */
    internal fun consumeOnPlayMarket(purchase: Purchase, consumeCallback: ConsumeCallback, callback: (IabResult, Purchase) -> Unit){
        consumeCallback.onStep(Step.START_CONSUMING_ON_PLAY_MARKET, true)
        consumePurchaseOnPlayMarket(purchase) { consumeResult, pmPurchase ->
            if (isDestroyed) return@consumePurchaseOnPlayMarket

            consumeCallback.onStep(Step.END_CONSUMING_ON_PLAY_MARKET, false)

            callback(consumeResult, pmPurchase)
        }
    }

    /**
     * Only exceptions thrown while launching are caught here; the purchase outcome arrives later
     * through the listener.
     */
    private fun launchPurchaseFlow(act: AppCompatActivity, purchase: AbsPurchase<Any>, callback: (IabResult, Purchase?) -> Unit, excCallback: () -> Unit){
        try {
            helper.launchPurchaseFlow(act,
                    purchase.skuDetails.sku,
                    REQUEST_CODE,
                    object : IabHelper.OnIabPurchaseFinishedListener {
                        override fun onIabPurchaseFinished(result: IabResult?, purchase: Purchase?) {
                            normeto.plus.activities.purchases.mvp.models.log("Результат покупки продукта на маркете $result (purchase = $purchase)")
                            callback(result!!, purchase)
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
            excCallback()
        }
    }

    private fun consumePurchaseOnServer(purchase: Purchase, callback: (ConfirmPurchaseResult) -> Unit){
        if(subscriptions == null) subscriptions = CompositeSubscription()
        // Both Rx outcomes go to the same callback: errors become BACKEND_EXCEPTION carrying the
        // Throwable, so the when in consume handles all results in one place.
        val subs = RxClient.confirmPurchase(purchase).subscribe(object : Action1<ConfirmPurchaseResult>{
            override fun call(result: ConfirmPurchaseResult) {
                if(isDestroyed) return

                normeto.plus.activities.purchases.mvp.models.log("Результат подтверждения покупки продукта на сервере $result")

                callback(result)
            }
        }, object : Action1<Throwable>{
            override fun call(e: Throwable) {
                e.printStackTrace()
                val result = ConfirmPurchaseResult.BACKEND_EXCEPTION.setThrowable(e)
                callback(result)
            }
        })
        // Kept so onDestroy can cancel a confirmation still in flight.
        subscriptions?.add(subs)
    }

    private fun consumePurchaseOnPlayMarket(purchase: Purchase, callback: (IabResult, Purchase) -> Unit){
        helper.consumeAsync(purchase, object : IabHelper.OnConsumeFinishedListener {
            override fun onConsumeFinished(pmPurchase: Purchase?, result: IabResult?) {
                if (isDestroyed) return

                normeto.plus.activities.purchases.mvp.models.log("Результат поглашение покупки на маркете $result (purchase = $pmPurchase)")
                // These casts make result and pmPurchase non-null for the call below and throw if
                // the helper passes null.
                result as IabResult

                pmPurchase as Purchase

                callback(result, pmPurchase)
            }
        })
    }

    /**
     * The flag is set first so listener callbacks still pending see it and return; unsubscribing
     * then stops RxClient delivery, and nulling the field means any later server call would start
     * a fresh CompositeSubscription.
     */
    fun onDestroy(){
        isDestroyed = true
        subscriptions?.unsubscribe()
        subscriptions?.clear()
        subscriptions = null
    }


    /**
     * Built only on a successful, newly confirmed purchase, carrying the server's pack next to the
     * purchase and the consume outcome.
     */
    class CompleteBuyingPack(pack: AfterConfirmPurchasePack, purchase: AbsPurchase<Any>, val isConsumedOnPlayMarket: Boolean, val consumeErrorMessage: String?){
        val pack : AfterConfirmPurchasePack get() = field
        val purchase : AbsPurchase<Any> get() = field
        init{
            this.pack = pack
            this.purchase = purchase
        }
    }
}
