package normeto.plus.rebirth.presentation.shop

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.prinevo.neutrinosdk.server.workers.purchase.confirm.ConfirmPurchaseResult
import com.prinevo.neutrinosdk.server.workers.purchase.data.MarketPurchase
import normeto.plus.R
import normeto.plus.backendWrapper.Client
import normeto.plus.rebirth.di.ShopModuleDefinition
import normeto.plus.rebirth.preferences.GlobalPreferences
import normeto.plus.rebirth.preferences.GlobalPreferencesModel
import normeto.plus.repositories.SignedInBackend
import normeto.plus.repositories.SignedInBackend.Companion.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * The shop screen with the Koin definitions the program loads for it (ShopModuleDefinition),
 * against the backend replacement and its engine script.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShopTest {
    private lateinit var session: SignedInBackend
    private lateinit var preferences: GlobalPreferences
    private var controller: ActivityController<ShopActivity>? = null

    @Before
    fun setUp() {
        session = SignedInBackend("alice")
        preferences = GlobalPreferencesModel(RuntimeEnvironment.getApplication())
        startKoin { modules(module { ShopModuleDefinition(this); single { preferences } }) }
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        stopKoin()
        session.stop()
    }

    private fun openShop(): ShopActivity {
        val activity = Robolectric.buildActivity(ShopActivity::class.java).also { controller = it }.setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return activity
    }

    private fun nextViewIntent(activity: ShopActivity): Intent {
        var intent: Intent? = null
        waitFor { intent = intent ?: shadowOf(activity).nextStartedActivity; intent != null }
        assertEquals(Intent.ACTION_VIEW, intent!!.action)
        return intent!!
    }

    private fun View.texts(): List<String> =
            if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() }
            else listOfNotNull((this as? TextView)?.text?.toString())

    @Test
    fun listsTheBackendsPacksAndBuyingOpensTheLinkTheEngineBuilt() {
        val activity = openShop()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // two packs, the SMS payment row, then the terms of service row
        assertEquals(4, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("x500", row.findViewById<TextView>(R.id.crystals_amount_text_view).text.toString())
        assertEquals("3.99 USD", row.findViewById<TextView>(R.id.price_text_view).text.toString())

        // a user with an attached e-mail taps the pack and confirms
        preferences.attachedEmailAddress = "alice@example.com"
        row.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag(ShopFragment.ConfirmBottomDialog::class.java.name)!!
        dialog.requireView().findViewById<MaterialButton>(R.id.confirm_product_button).performClick()

        val link = nextViewIntent(activity).data!!
        assertEquals("127.0.0.1", link.host)
        assertEquals("/v1/purchases/web/shop", link.path)
        assertEquals("crystals_500", link.getQueryParameter("productId"))
        assertEquals(Client.sessionData.userId.toString(), link.getQueryParameter("userId"))
    }

    @Test
    fun smsPaymentOpensTheFortumoLinkOfTheUser() {
        val activity = openShop()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.action_image_button).performClick()
        val link = nextViewIntent(activity).data!!
        assertEquals("/v1/purchases/web/sms", link.path)
        assertEquals(Client.sessionData.userId.toString(), link.getQueryParameter("userId"))
    }

    @Test
    fun anUnseenPurchaseIsShownOnceAndMarkedSeen() {
        // a store purchase that the backend confirmed leaves a purchase notice not yet seen
        session.backend.markPaid("token-1")
        val confirmed = Client.confirmPurchase(MarketPurchase("order-1", "normeto.plus", "crystals_100", 1L, "token-1"))
        assertSame(ConfirmPurchaseResult.CONFIRMED, confirmed)
        val notice = Client.productsAndPurchases.notSeenPurchases.single().message

        val activity = openShop()
        waitFor { activity.findViewById<View>(R.id.coordinator_layout).texts().contains(notice) }
        assertTrue(Client.productsAndPurchases.notSeenPurchases.isEmpty())
    }
}
