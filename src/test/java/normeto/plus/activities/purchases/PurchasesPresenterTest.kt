package normeto.plus.activities.purchases

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import normeto.plus.activities.purchases.entities.AbsPurchase
import normeto.plus.activities.purchases.entities.LikePointsPurchase
import normeto.plus.activities.purchases.entities.PurchasesItemsPack
import normeto.plus.activities.purchases.mvp.presenters.PurchasesPresenter
import normeto.plus.activities.purchases.mvp.views.PurchasesView
import normeto.plus.activities.purchases.util.IabHelper
import normeto.plus.repositories.SignedInBackend
import normeto.plus.repositories.SignedInBackend.Companion.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.servers.BackendStubServer

/**
 * Store purchases with the billing stand-in: unpaid unless the test pays, and a paid one counts
 * only once the backend confirms it.
 */
@RunWith(RobolectricTestRunner::class)
class PurchasesPresenterTest {
    private lateinit var session: SignedInBackend
    private lateinit var presenter: PurchasesPresenter
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    private class RecordingView : PurchasesView {
        var pack: PurchasesItemsPack? = null
        val events = ArrayList<String>()
        override fun onStartLoadingPurchases() {}
        override fun onErrorLoadingPurchases(error: PurchasesView.LoadError) { events += "load $error" }
        override fun onPurchasesLoaded(pack: PurchasesItemsPack) { this.pack = pack }
        override fun onErrorBuying(error: PurchasesView.BuyError, purchase: AbsPurchase<*>) { events += "error $error" }
        override fun onAlreadyBought(purchase: AbsPurchase<*>) { events += "already" }
        override fun onBuyingInterrupted() { events += "interrupted" }
        override fun onBuyingStep(step: PurchasesView.BuyingStep, willBeContinue: Boolean) {}
        override fun onBuyingComplete(pack: PurchasesView.CompleteBuyingPack) { events += "complete ${pack.afterConfirmPurchasePack.userPointsData.likePoints}" }
    }

    private val view = RecordingView()

    @Before
    fun setUp() {
        session = SignedInBackend("alice")
        IabHelper.reset()
        presenter = PurchasesPresenter()
        presenter.attachView(view)
        waitFor { view.pack != null }
    }

    @After
    fun tearDown() {
        presenter.onDestroy()
        IabHelper.reset()
        session.stop()
        // The app started Koin, which is global
        org.koin.core.context.stopKoin()
    }

    private fun buyCrystals(): LikePointsPurchase {
        val purchase = view.pack!!.likePointsPurchases.first { it.skuDetails.sku == "crystals_100" }
        val before = view.events.size
        presenter.buy(activity, purchase, 0)
        waitFor { view.events.size > before }
        return purchase
    }

    @Test
    fun aStorePurchaseStaysUnpaid() {
        assertEquals(listOf("crystals_100", "crystals_500"), view.pack!!.likePointsPurchases.map { it.skuDetails.sku })
        buyCrystals()
        assertEquals(listOf("interrupted"), view.events)
        assertEquals(BackendStubServer.START_CRYSTALS, session.crystals)
    }

    @Test
    fun aPaidPurchaseCountsOnlyOnceTheBackendConfirmsIt() {
        // paid on the store, unknown to the backend: refused, and kept owned to be consumed later
        IabHelper.markPaid("crystals_100", "token-a")
        val purchase = buyCrystals()
        assertEquals("error SERVER_GOOGLE_ERROR", view.events.last())
        assertTrue(!purchase.isConsumed)
        assertEquals(BackendStubServer.START_CRYSTALS, session.crystals)

        // the backend learns the payment: consuming the owned purchase confirms it
        session.backend.markPaid("token-a")
        presenter.consume(purchase, 0)
        waitFor { view.events.last().startsWith("complete") }
        assertEquals("complete ${BackendStubServer.START_CRYSTALS + 100}", view.events.last())
        assertEquals(BackendStubServer.START_CRYSTALS + 100, session.crystals)
        assertTrue(purchase.isConsumed)
    }
}
