/*
 * Wraps one IabHelper, built on the application context, and shares it with a PurchasesLoader and
 * a PurchaseBuyer, so that setup, loading, buying and consuming all go through the same billing
 * connection. checkPurchasesAvailability runs the IabHelper setup and caches its outcome, and
 * activity results are passed to the helper through handleActivityResult. Every public call goes
 * through isAlive, so once onDestroy has run, later calls do nothing and pending setup callbacks
 * are dropped.
 */
package normeto.plus.activities.purchases.mvp.models

import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import normeto.plus.activities.purchases.entities.AbsPurchase
import normeto.plus.activities.purchases.util.IabHelper
import normeto.plus.activities.purchases.util.IabResult

@Suppress("PrivatePropertyName")
class PurchasesHelper(context: Context, key: String) {

    /**
     * Built on the application context so that the helper does not keep the passed context, which
     * may be an activity.
     */
    private val iabHelper = IabHelper(context.applicationContext, key)
    private val purchasesLoader = PurchasesLoader(iabHelper)
    private val purchaseBuyer = PurchaseBuyer(iabHelper)
    private var isDestroyed = false
    var isBillingAvailable = false
        private set
    /**
     * Becomes true once setup has finished, even if it failed, so later checks return the cached
     * isBillingAvailable without running setup again.
     */
    var isBillingChecked = false
        private set

    init {
        iabHelper.enableDebugLogging(true)
    }

    fun checkPurchasesAvailability(callback: (Boolean)->Unit){
        isAlive {
            if(isBillingChecked){
                "check purchases: $isBillingAvailable".log()
                callback(isBillingAvailable)
            }
            else {
                "setupping".log()
                iabHelper.startSetup(object : IabHelper.OnIabSetupFinishedListener {
                    // The isAlive wrapper drops this result if onDestroy ran while setup was still
                    // in progress, so the callback is not invoked.
                    override fun onIabSetupFinished(result: IabResult) = isAlive {
                        isBillingChecked = true
                        isBillingAvailable = result.isSuccess
                        "check purchases: $isBillingAvailable".log()
                        callback(result.isSuccess)
                    }
                })

            }
        }
    }

    fun load(callback: LoadCallback) = isAlive {
        purchasesLoader.load(callback)
    }

    fun consumePurchase(purchase: AbsPurchase<*>, callback: BuyCallback) = isAlive {
        purchaseBuyer.consume(purchase, callback)
    }

    fun buyPurchase(act: AppCompatActivity, purchase: AbsPurchase<*>, callback: BuyCallback) = isAlive {
        purchaseBuyer.buy(act, purchase, callback)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // A null intent is answered with false and is not passed to iabHelper.
        if(data == null){
            return false
        }
        isAlive {
            // Because isAlive is inline, this return leaves handleActivityResult itself; after
            // destroy the lambda is skipped and the method falls through to return false.
            return iabHelper.handleActivityResult(requestCode, resultCode, data)
        }
        return false
    }

    /**
     * The action's result is thrown away, so methods defined as isAlive { ... } return Unit
     * whatever the action returns.
     */
    private inline fun <T> isAlive(action: () -> T) {
        if (!isDestroyed) {
            action.invoke()
        }
    }

    /**
     * Because the isAlive guard checks the flag, a second call does nothing.
     */
    fun onDestroy() = isAlive {
        isDestroyed = true
        iabHelper.dispose()
        purchasesLoader.onDestroy()
        purchaseBuyer.onDestroy()
    }

    interface LoadCallback: PurchasesLoader.Callback
    interface BuyCallback: PurchaseBuyer.BuyCallback
}
