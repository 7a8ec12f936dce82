/*
 * Loads the purchasable products in two asynchronous stages: first the product list from the
 * server through RxClient, then the store inventory for those product ids through IabHelper. The
 * two results are merged into a PurchasesItemsPack. Failures are reported to the Callback as Error
 * subclasses whose ErrorType names the source. isDestroyed is checked before each stage and inside
 * each callback, so after onDestroy no Callback method is called. The server request is held in
 * subscriptions so that onDestroy can cancel it.
 */
package normeto.plus.activities.purchases.mvp.models

import com.prinevo.neutrinosdk.server.workers.purchase.data.BoostProducts
import com.prinevo.neutrinosdk.server.workers.purchase.data.LikePointsProducts
import com.prinevo.neutrinosdk.server.workers.purchase.data.ProductsPack
import com.prinevo.neutrinosdk.server.workers.purchase.products.GetProductsResult

import normeto.plus.RxClient
import normeto.plus.activities.purchases.entities.BoostPurchase
import normeto.plus.activities.purchases.entities.LikePointsPurchase
import normeto.plus.activities.purchases.entities.PurchasesItemsPack
import normeto.plus.activities.purchases.util.IabHelper
import normeto.plus.activities.purchases.util.IabResult
import normeto.plus.activities.purchases.util.Inventory
import normeto.plus.activities.purchases.util.Purchase

import rx.subscriptions.CompositeSubscription

class PurchasesLoader(private val iabHelper: IabHelper) {

    val subscriptions = CompositeSubscription()
    private var isDestroyed = false

    /**
     * Runs its body once. unsubscribe cancels any server request still pending, so its result is
     * not delivered.
     */
    fun onDestroy() {
        if(isDestroyed){
            return
        }
        isDestroyed = true
        subscriptions.unsubscribe()
        subscriptions.clear()
    }

    fun load(callback: Callback) {
        if(isDestroyed){
            return
        }
        log("начинаем грузить покупки")
        loadProducts {
            // The server result can arrive after onDestroy, so the flag is checked again here
            // before the store is queried.
            if(isDestroyed) return@loadProducts
            log("результат загрузки покупок с сервера: $it")
            when (it) {
                GetProductsResult.OK -> {
                    val skuPackages = extractProductsPackages(it.products.likePointsProducts, it.products.boostProducts)
                    // The same id list is passed for both sku arguments.
                    iabHelper.queryInventoryAsync(true, skuPackages, skuPackages, object : IabHelper.QueryInventoryFinishedListener {
                        override fun onQueryInventoryFinished(result: IabResult, inventory: Inventory?) {
                            log("результат загрузки покупок с маркета: $result, inv: $inventory")
                            if(isDestroyed){
                                return
                            }
                            when {
                                // Success needs both a successful result and a non-null inventory;
                                // anything else is reported as a PlayMarketError.
                                result.isSuccess && inventory != null -> callback.onComplete(formatResult(it.products, inventory))
                                else -> callback.onError(PlayMarketError())
                            }
                        }
                    })
                }
                GetProductsResult.IO_EXCEPTION -> {
                    callback.onError(ConnectionError())
                }
                GetProductsResult.BACKEND_EXCEPTION -> {
                    callback.onError(BackendError(it.throwable))
                }
                else -> {}
            }
        }
    }

    private fun loadProducts(callback: (GetProductsResult) -> Unit) {
        subscriptions.add(RxClient.loadProductsAsync()
            .subscribe(
                {
                    log("результат загрузки покупок с сервера: $it")
                    callback(it)
                }, {
                    // Every stream error, whatever its cause, is turned into BACKEND_EXCEPTION
                    // carrying the throwable, so it reaches the caller as a BackendError and not
                    // as a ConnectionError.
                    it.printStackTrace()
                    callback(GetProductsResult.BACKEND_EXCEPTION.setThrowable(it))
                }))
    }

    private fun extractProductsPackages(lProducts: LikePointsProducts, bProducts: BoostProducts): List<String> {
        // Like-point ids come first, then boost ids, in server order. Duplicates are kept.
        val list = ArrayList<String>()
        list.addAll(lProducts.products.map { it.productId })
        list.addAll(bProducts.products.map { it.productId })
        log("Пакеты покупок: $list")
        return list
    }

    private fun formatResult(pack: ProductsPack, inv: Inventory): PurchasesItemsPack {
        val result = PurchasesItemsPack(
            mergeToLikePointsPurchases(pack.likePointsProducts, inv),
            mergeToBoostPurchases(pack.boostProducts, inv)
        )
        log("результат загрузки покупок после мерджа: $result")
        return result
    }

    /**
     * Server products whose id has no sku details in the inventory are skipped. For example, if
     * the server lists ids A and B but the store returns details only for A, the result holds one
     * purchase, for A. The Purchase is null when the inventory records no purchase for that id.
     */
    private fun mergeToLikePointsPurchases(products: LikePointsProducts, inv: Inventory): ArrayList<LikePointsPurchase> {
        val liksPacksPurchases = ArrayList<LikePointsPurchase>()
        for (lLikePack in products.products) {
            val key = lLikePack.productId
            val skuDetails = inv.getSkuDetails(key)
            if (skuDetails != null) {
                val purchased: Purchase? = inv.getPurchase(key)
                liksPacksPurchases.add(LikePointsPurchase(skuDetails, lLikePack, purchased))
            }
        }
        log("лайк поинт покупки: $liksPacksPurchases")
        return liksPacksPurchases
    }

    /**
     * Applies the same rules as the like-point merge: ids without sku details are dropped, and the
     * Purchase may be null.
     */
    private fun mergeToBoostPurchases(products: BoostProducts, inv: Inventory): ArrayList<BoostPurchase> {
        val boostPurchases = ArrayList<BoostPurchase>()
        for (lBoostPack in products.products) {
            val key = lBoostPack.productId
            val skuDetails = inv.getSkuDetails(key)
            if (skuDetails != null) {
                val purchased: Purchase? = inv.getPurchase(key)
                boostPurchases.add(BoostPurchase(skuDetails, lBoostPack, purchased))
            }
        }
        log("буст покупки: $boostPurchases")
        return boostPurchases
    }

    interface Callback {
        fun onError(error: Error)
        fun onComplete(result: PurchasesItemsPack)
    }

    /**
     * Each subclass fixes its ErrorType: connection maps to CONNECTION_ERROR, store to
     * PLAY_MARKET_ERROR, and backend to SERVER_ERROR. Only BackendError carries the cause.
     */
    abstract class Error(val type: ErrorType)
    class ConnectionError : Error(ErrorType.CONNECTION_ERROR)
    class PlayMarketError : Error(ErrorType.PLAY_MARKET_ERROR)
    class BackendError(val exc: Throwable) : Error(ErrorType.SERVER_ERROR)
    enum class ErrorType {
        SERVER_ERROR,
        PLAY_MARKET_ERROR,
        CONNECTION_ERROR
    }

    companion object {
        const val TAG = "PurchasesLoader"

        // Logging is a no-op.
        fun log(message: String) {
        }
    }
}
