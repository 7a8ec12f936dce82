package normeto.plus.activities.purchases.mvp.presenters

import normeto.plus.mvp.CustomMvpPresenter
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.dorteza.android.ContextProvider

import normeto.plus.activities.purchases.entities.AbsPurchase
import normeto.plus.activities.purchases.entities.PurchasesItemsPack
import normeto.plus.activities.purchases.mvp.models.PurchaseBuyer
import normeto.plus.activities.purchases.mvp.models.PurchasesHelper
import normeto.plus.activities.purchases.mvp.models.PurchasesLoader
import normeto.plus.activities.purchases.mvp.views.PurchasesView

/**
 * The store purchases (GLOBAL, tag "LoadPurchasesPresenter", shared by the purchases screen and its
 * tabs): loads the products that the backend sells and the store knows, buys one on the store,
 * has the backend confirm it, then consumes it on the store.
 */
@InjectViewState
class PurchasesPresenter : CustomMvpPresenter<PurchasesView>() {

    /**
     * No store key is kept in the tree: the billing stand-in checks no signature, and the backend
     * confirms each purchase itself.
     */
    private val helper = PurchasesHelper(ContextProvider.context, "")

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadPurchases()
    }

    fun loadPurchases() {
        viewState.onStartLoadingPurchases()
        helper.checkPurchasesAvailability { available ->
            if (!available) {
                viewState.onErrorLoadingPurchases(PurchasesView.LoadError.NOT_AVAILABLE)
            } else {
                helper.load(object : PurchasesHelper.LoadCallback {
                    override fun onComplete(result: PurchasesItemsPack) {
                        viewState.onPurchasesLoaded(result)
                    }

                    override fun onError(error: PurchasesLoader.Error) {
                        viewState.onErrorLoadingPurchases(when (error.type) {
                            PurchasesLoader.ErrorType.CONNECTION_ERROR -> PurchasesView.LoadError.CONNECTION_ERROR
                            PurchasesLoader.ErrorType.SERVER_ERROR -> PurchasesView.LoadError.SERVER_ERROR
                            PurchasesLoader.ErrorType.PLAY_MARKET_ERROR -> PurchasesView.LoadError.PLAY_MARKET_ERROR
                        })
                    }
                })
            }
        }
    }

    /**
     * [id] is the list position of the tapped item; the views find the item again by its purchase.
     */
    fun buy(activity: AppCompatActivity, purchase: AbsPurchase<*>, id: Int) {
        helper.buyPurchase(activity, purchase, BuyCallbackImpl(purchase))
    }

    /**
     * Consumes a purchase that the store still holds as owned (paid but not yet confirmed).
     */
    fun consume(purchase: AbsPurchase<*>, id: Int) {
        helper.consumePurchase(purchase, BuyCallbackImpl(purchase))
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
            helper.handleActivityResult(requestCode, resultCode, data)

    override fun onDestroy() {
        super.onDestroy()
        helper.onDestroy()
    }

    private inner class BuyCallbackImpl(private val purchase: AbsPurchase<*>) : PurchasesHelper.BuyCallback {
        override fun onStep(step: PurchaseBuyer.Step, willBeContinue: Boolean) {
            viewState.onBuyingStep(PurchasesView.BuyingStep.valueOf(step.name), willBeContinue)
        }

        override fun onComplete(pack: PurchaseBuyer.CompleteBuyingPack) {
            // Consumed on the store: the product can be bought again.
            purchase.purchase = null
            viewState.onBuyingComplete(PurchasesView.CompleteBuyingPack(pack.purchase, pack.isConsumedOnPlayMarket,
                    pack.pack, pack.consumeErrorMessage ?: ""))
        }

        override fun onAlreadyConfirmed(purchase: AbsPurchase<Any>) {
            purchase.purchase = null
            viewState.onAlreadyBought(purchase)
        }

        override fun onError(error: PurchaseBuyer.Error) {
            // A purchase paid on the store but not confirmed stays owned, so it is consumed later.
            if (error is PurchaseBuyer.AfterPaidError) purchase.purchase = error.pmPurchase
            viewState.onErrorBuying(when (error.type) {
                PurchaseBuyer.ErrorType.PLAY_MARKET_ERROR -> PurchasesView.BuyError.PLAY_MARKET
                PurchaseBuyer.ErrorType.SERVER_ERROR -> PurchasesView.BuyError.SERVER_ERROR
                PurchaseBuyer.ErrorType.SERVER_CONNECTION_ERROR -> PurchasesView.BuyError.SERVER_CONNECTION_ERROR
                PurchaseBuyer.ErrorType.SERVER_GOOGLE_ERROR -> PurchasesView.BuyError.SERVER_GOOGLE_ERROR
                PurchaseBuyer.ErrorType.PLAY_MARKET_CONSUME_ERROR -> PurchasesView.BuyError.PLAY_MARKET_CONSUME_ERROR
            }, error.purchase)
        }

        override fun onNoResult() {
            viewState.onBuyingInterrupted()
        }
    }
}
