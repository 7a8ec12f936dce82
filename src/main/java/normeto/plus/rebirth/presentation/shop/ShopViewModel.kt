/*
 * Holds the state of a shop screen (shop items, refreshing and initializing flags, user points and
 * messages about bought purchases) and exposes it as coroutine channels through binder. On
 * creation it publishes any cached points, registers for point-change events, loads shop items
 * with retries and reloads points. Each shop item list it publishes is read back by an init loop
 * that marks every listed crystal purchase as seen and hands its message to the UI, one at a time.
 * Payment actions fetch a link from the interactor and open it on the activity ActivityTracker
 * holds at that moment. onCleared stops the coroutines, the broadcast channels, the Rx
 * subscription and the event bus registration.
 */
package normeto.plus.rebirth.presentation.shop

import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.ViewModel
import com.prinevo.neutrinosdk.server.workers.common.points.UserPointsData
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.ReceiveChannel
import normeto.plus.RxClient
import normeto.plus.UserPointsChangingEvent
import normeto.plus.activities.interactors.shop.ShopInteractor
import normeto.plus.coroutines.MainCoroutineScope
import normeto.plus.coroutines.implementation
import normeto.plus.eventBusWrapper.EventBusWrapper
import normeto.plus.openBrowser
import normeto.plus.repositories.CrystalsProduct
import normeto.plus.repositories.CrystalsPurchase
import normeto.plus.repositories.ShopItems
import normeto.plus.storage.MemoryCache
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.subscriptions.CompositeSubscription

class ShopViewModel(
    private val interactor: ShopInteractor
) : ViewModel(), MainCoroutineScope by implementation(TAG) {

    /**
     * Each read of a property backed by a conflated broadcast channel opens a new subscription
     * that starts with the latest value, so a reader should read once and cancel what it gets.
     * boughtMessages and untilResumeBlocking return one shared channel, so each element reaches
     * only one receiver.
     */
    interface Binder {
        val shopItems: ReceiveChannel<ShopItems>
        val refreshing: ReceiveChannel<Boolean>
        val untilResumeBlocking: ReceiveChannel<Boolean>
        val points: ReceiveChannel<UserPointsData>
        val boughtMessages: Channel<String>
        val initializing: ReceiveChannel<Boolean>
    }

    private val shopItemsChannel = ConflatedBroadcastChannel<ShopItems>()
    private val refreshingChannel = ConflatedBroadcastChannel<Boolean>()
    private val initializingChannel = ConflatedBroadcastChannel<Boolean>()
    private val pointsChannel = ConflatedBroadcastChannel<UserPointsData>()
    private val boughtChannel = Channel<String>()

    private val subscriptions = CompositeSubscription()
    private val untilResumeBlockingChannel = Channel<Boolean>()

    val binder = object : Binder {
        override val shopItems: ReceiveChannel<ShopItems>
            get() = shopItemsChannel.openSubscription()
        override val refreshing: ReceiveChannel<Boolean>
            get() = refreshingChannel.openSubscription()
        override val untilResumeBlocking: ReceiveChannel<Boolean>
            get() = untilResumeBlockingChannel
        override val points: ReceiveChannel<UserPointsData>
            get() = pointsChannel.openSubscription()
        override val boughtMessages: Channel<String>
            get() = boughtChannel
        override val initializing: ReceiveChannel<Boolean>
            get() = initializingChannel.openSubscription()
    }

    init {
        launch {
            MemoryCache.getUserPoints()?.let { pointsChannel.send(it) }
        }
        EventBusWrapper.register(this)
        firstRefresh()
        refreshUserPoints()

        launch {
            // Every new ShopItems value starts its own showBoughtPurchases coroutine, so two lists
            // arriving close together are processed at the same time.
            for (shopItems in shopItemsChannel.openSubscription()) {
                showBoughtPurchases(shopItems.crystalsPurchases)
            }
        }
    }

    private fun firstRefresh() {
        launch {
            initializingChannel.send(true)
            try {
                // Retry with exponential backoff, capped at 60 seconds
                var delay = 1L
                // The wait doubles after each failure: 1, 2, 4, 8, 16, 32, then 60 seconds for
                // every later attempt. A null result ends the loop without sending anything.
                while (true) {
                    try {
                        interactor.getShopItems()?.let { shopItemsChannel.send(it) }
                        break
                    } catch (t: Throwable) {
                        delay(TimeUnit.SECONDS.toMillis(delay))
                        delay = min(delay * 2, 60L)
                    }
                }
            } finally {
                // Sent in finally, so the initializing flag is cleared whether the loop ends
                // normally or its coroutine is cancelled.
                initializingChannel.send(false)
            }
        }
    }

    private fun showBoughtPurchases(purchases: List<CrystalsPurchase>) {
        if (purchases.isNotEmpty()) {
            // Purchases are handled in list order. boughtChannel has no buffer, so each send
            // suspends until the UI receives the message.
            launch {
                for (purchase in purchases) {
                    // Keep retrying until the purchase is marked as seen and its message delivered
                    while (true) {
                        try {
                            // If seen or send throws, both run again after five seconds, so seen
                            // can be called more than once for the same purchase.
                            interactor.seen(purchase)
                            boughtChannel.send(purchase.message)
                            break
                        } catch (t: Throwable) {
                            delay(TimeUnit.SECONDS.toMillis(5))
                        }
                    }
                    // Gap between messages, so the UI gets at most one message every four seconds.
                    delay(TimeUnit.SECONDS.toMillis(4))
                }
            }
        }
    }

    fun refresh() {
        launch {
            withRefreshing {
                interactor.getShopItems()?.let { shopItemsChannel.send(it) }
            }
        }
        // Points are reloaded through Rx alongside the coroutine, without waiting for the shop
        // items.
        refreshUserPoints()
    }

    fun openSmsPayment() {
        launch {
            // Nothing happens when no activity is tracked. The link is fetched only after that
            // check.
            val activity = ActivityTracker.activity ?: return@launch

            fun AppCompatActivity.openChromeTab(url: String) {
                val customTabsIntent = CustomTabsIntent.Builder()
                        .setShowTitle(true)
                        .setToolbarColor(Color.parseColor("#E2574C"))
                        .setSecondaryToolbarColor(Color.parseColor("#E2574C").darker(0.2f))
                        .build()
                customTabsIntent.intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://$packageName"))
                // Binds the intent to the Chrome package, so launchUrl depends on Chrome being
                // installed. The catch below falls back to openBrowser.
                customTabsIntent.intent.`package` = "com.android.chrome"
                customTabsIntent.launchUrl(this, Uri.parse(url))
            }

            val url = interactor.getSMSShopLink()

            try {
                if (activity.isChromeCustomTabsSupported()) {
                    activity.openChromeTab(url)
                } else {
                    activity.openBrowser(url)
                }
            } catch (t: Throwable) {
                activity.openBrowser(url)
            }
        }
    }

    private fun refreshUserPoints() {
        // The subscription is kept so onCleared can unsubscribe it.
        RxClient.loadUserPointsAsync().subscribe()?.let { subscriptions.add(it) }
    }

    fun buy(product: CrystalsProduct) {
        launch {
            val url = interactor.getAggregatedShopLink(product)
            ActivityTracker.activity?.let { activity ->
                if (activity is ShopActivity) {
                    try {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (t: Throwable) {
                    }
                }
            }
        }
    }

    private fun AppCompatActivity.isChromeCustomTabsSupported(): Boolean {
        val pm = packageManager ?: return false
        // True only if Chrome is among the Custom Tabs browsers and its version code is at least
        // 45. A failed package lookup counts as unsupported.
        return queryBrowsersService().filter {
            var versionSupported = false
            try {
                val name = it.activityInfo.packageName
                if (name == "com.android.chrome") {
                    val pi = pm.getPackageInfo(name, 0)
                    if (pi.versionCode >= 45) {
                        versionSupported = true
                    }
                }
            } catch (t: Throwable) {
            }
            versionSupported
        }.isNotEmpty()
    }

    // Browsers that handle web links and also provide a Custom Tabs service
    private fun AppCompatActivity.queryBrowsersService(): List<ResolveInfo> {
        val pm = packageManager ?: return emptyList()
        // Lists every activity that can view an https link.
        return pm.queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example")), 0)
            .filter { resolveInfo ->
                val intent = Intent("android.support.customtabs.action.CustomTabsService")
                intent.setPackage(resolveInfo.activityInfo.packageName)
                // Keeps only the browsers whose package also answers the Custom Tabs service
                // action.
                pm.resolveService(intent, 0) != null
            }
    }

    private suspend fun withRefreshing(block: suspend () -> Unit) {
        refreshingChannel.send(true)
        try {
            block()
        } catch (t: Throwable) {
            refreshingChannel.send(false)
            throw t
        }
        refreshingChannel.send(false)
    }

    /**
     * Because the subscription is sticky, the last posted event arrives as soon as init registers.
     * launch is needed because send suspends.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserPointsChangingEvent) {
        launch {
            pointsChannel.send(event.data)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The scope is cancelled first, so the coroutines stop before the channels they send to
        // are cancelled. Unregistering stops further onEvent calls.
        cancelScope()
        shopItemsChannel.cancel()
        refreshingChannel.cancel()
        subscriptions.unsubscribe()
        EventBusWrapper.unregister(this)
    }

    fun onPaymentSuccess(product: CrystalsProduct) {
        // Reloads both the shop items and the points after a payment.
        refresh()
    }

    companion object {
        private const val TAG = "ShopViewModel"
    }
}
