package normeto.plus.activities.main

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dorteza.android.ContextProvider
import com.prinevo.neutrinosdk.clients.data.AppPropertiesLoadStrategy
import com.prinevo.neutrinosdk.clients.data.PostLink
import com.prinevo.neutrinosdk.clients.result.AuthenticationResult
import com.prinevo.neutrinosdk.server.core.method_executor.url.BackendServerType
import com.prinevo.neutrinosdk.server.workers.common.points.UserPointsData
import com.prinevo.neutrinosdk.server.workers.likes.getLikeOrders.GetLikeOrdersResult
import com.solbetro.neutrinosdkcore.sdk.http.HttpRequestExecutorImpl
import normeto.plus.R
import normeto.plus.RxClient
import normeto.plus.activities.NavigationEventsManager
import normeto.plus.activities.Screen
import normeto.plus.activities.main.fragments.orders.LikeOrdersFragment
import normeto.plus.activities.main.fragments.orders.NewLikeOrdersAdapter
import normeto.plus.activities.main.fragments.posts.PostsFragment
import normeto.plus.backendWrapper.ApiClient
import normeto.plus.backendWrapper.ApiCookieManager
import normeto.plus.backendWrapper.ApiStatus
import normeto.plus.backendWrapper.Client
import normeto.plus.backendWrapper.asApiResult
import normeto.plus.dialogs.PostDetailsDialogHelper
import normeto.plus.dialogs.makeOrderDialog.MakeOrderDialogFragment
import normeto.plus.model.LocalizedStrings
import normeto.plus.model.UserBalance
import normeto.plus.rebirth.di.UserScope
import normeto.plus.rebirth.di.userModule
import normeto.plus.storage.ClientAppProperties
import normeto.plus.storage.MemoryCache
import normeto.plus.utils.LongsPreferences
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.TypeQualifier
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.servers.BackendStubServer
import stubs.servers.SiteServer
import utils.views.recyclerView.PlaceholderAdapter

/**
 * The main screen after sign-in, against the site and backend replacements: profile and balance,
 * the posts tab and its pages, post details, like orders made, cancelled and cleared.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private lateinit var site: SiteServer
    private lateinit var backend: BackendStubServer
    private var main: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        ContextProvider.init(RuntimeEnvironment.getApplication())
        site = SiteServer.start(0)
        backend = BackendStubServer.start(0, site)
        BackendServerType.RELEASE.setLink(backend.link)
        ApiCookieManager.clear()
    }

    @After
    fun tearDown() {
        // The screen is left as a phone leaves it: its hosted views leave the presenters that outlive it.
        main?.pause()?.stop()?.destroy()
        GlobalContext.get().getScopeOrNull("user_scope")?.close()
        MemoryCache.clear()
        Client.logout()
        BackendServerType.RELEASE.setLink(null)
        backend.stop()
        // App starts Koin, which is global: each test's app stops it again.
        org.koin.core.context.stopKoin()
        site.stop()
    }

    /** Signs in on the site and the backend as the sign-in screen does, and leaves what it leaves. */
    private fun signIn(user: String) {
        Client.logout()
        ApiCookieManager.clear()
        Client.getAppMeta()
        Client.getClientAppProperties(AppPropertiesLoadStrategy.STRICT, "web_view_authentication")
        HttpRequestExecutorImpl(ApiCookieManager, null)
                .post(site.startURL.substringBefore('?'), mapOf("username" to user, "next" to site.finishURL), emptyMap(), null)
        RxClient.loadClientAppProperties(AppPropertiesLoadStrategy.CAN_LOAD_PARSE_CONSTANTS, "core", "ads").toBlocking().value()
        assertEquals(AuthenticationResult.OK, Client.login())
        MemoryCache.ownerData = Client.updateOwnerData().ownerData
        MemoryCache.userPoints = Client.loadUserPoints().userPointsData
    }

    private fun startMain(user: String): MainActivity {
        signIn(user)
        val points = MemoryCache.userPoints!!
        GlobalContext.get().getScopeOrNull("user_scope")?.close()
        loadKoinModules(userModule(ApiClient(RuntimeEnvironment.getApplication()), LocalizedStrings.STUB,
                UserBalance(points.likePoints, points.energyAsInt, points.isConverted)))
        GlobalContext.get().createScope("user_scope", TypeQualifier(UserScope::class))
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { main = it }.get()
    }

    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            // The clock moves as on a phone, so delayed tasks (the screens' preloaders) and animations run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun MainActivity.shows(res: Int) = getString(res).let { text -> texts(window.decorView).any { text in it } }

    private fun MainActivity.posts() = supportFragmentManager.findFragmentByTag("posts") as PostsFragment

    private fun PostsFragment.list() = view!!.findViewById<RecyclerView>(R.id.recyclerView)

    private fun MainActivity.tapFirstPost() {
        val list = posts().list()
        idleUntil { list.adapter!!.itemCount > 0 && list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imageView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun MainActivity.orderDialog() = supportFragmentManager.findFragmentByTag("make_order_dialog") as MakeOrderDialogFragment?

    @Test
    fun mainScreenShowsTheOwnersProfileAndBalance() {
        val main = startMain("alice")
        val owner = MemoryCache.ownerData!!
        idleUntil { main.findViewById<TextView>(R.id.postsTextView).text.isNotEmpty() }
        assertEquals(owner.countersData.posts.toString(), main.findViewById<TextView>(R.id.postsTextView).text.toString())
        assertEquals(BackendStubServer.START_CRYSTALS.toString(), main.findViewById<TextView>(R.id.pointsTextView).text.toString())
        assertEquals("@alice", main.supportActionBar!!.subtitle.toString())
    }

    @Test
    fun dailyBonusIsClaimedOnceADay() {
        val main = startMain("alice")
        val bonus = main.findViewById<TextView>(R.id.dailyBonusTextView)
        bonus.performClick()
        idleUntil { main.shows(R.string.you_have_gotten) }
        assertTrue(Client.loadUserPoints().userPointsData.likePoints > BackendStubServer.START_CRYSTALS)
        bonus.performClick()
        idleUntil { !main.profileSubmenu.presenter.isGettingWork }
        assertTrue(bonus.text.startsWith(main.getString(R.string.daily_bonus)))
    }

    @Test
    fun postsTabPagesThroughOwnPostsAndReportsAMissingUser() {
        repeat(12) { site.addPost("alice") }
        val main = startMain("alice")
        val fragment = main.posts()
        idleUntil { fragment.list().adapter!!.itemCount >= 12 }
        fragment.mvpPhotosPresenter.loadMore()
        idleUntil { fragment.list().adapter!!.itemCount == 14 }

        fragment.mvpPhotosPresenter.openUserPosts("nobody")
        idleUntil { main.shows(R.string.msg_no_such_user_error) }
        fragment.mvpPhotosPresenter.openUserPosts("bob")
        idleUntil { fragment.list().adapter!!.itemCount == 2 }
    }

    @Test
    fun postDetailsLoadOrReportANoSuchPost() {
        val main = startMain("alice")
        val post = Client.loadUserPosts("alice", null).postsPack.posts.first()
        val pack = PostDetailsDialogHelper.show(main.posts(), post.postLink)
        idleUntil { pack.dialog.findViewById<TextView>(R.id.likesTextView)!!.text.isNotEmpty() }
        assertEquals(post.likes.toString(), pack.dialog.findViewById<TextView>(R.id.likesTextView)!!.text.toString())

        val missing = PostDetailsDialogHelper.show(main.posts(), PostLink("alice", "no-such-code"))
        idleUntil { main.shows(R.string.noSuchPostErrorMsg) }
        assertTrue(!missing.dialog.isShowing)
    }

    @Test
    fun orderLikesForAPostThenSeeItInTheOrdersTab() {
        val main = startMain("alice")
        main.tapFirstPost()
        val dialog = main.orderDialog()!!.dialog!!
        // The dialog opens at the backend's smallest order (order_size_limits), not at the app's default
        assertEquals(BackendStubServer.MIN_ORDER.toString(), dialog.findViewById<EditText>(R.id.orderBalanceEditText).text.toString())
        dialog.findViewById<Button>(R.id.positiveButton).performClick()
        idleUntil { Client.loadLikeOrders() == GetLikeOrdersResult.OK }

        NavigationEventsManager.send(Screen.ORDERS)
        val list = { (main.supportFragmentManager.findFragmentByTag("like_orders") as LikeOrdersFragment?)?.view?.findViewById<RecyclerView>(R.id.recyclerView) }
        idleUntil { list()?.adapter?.itemCount == 2 && list()!!.findViewHolderForAdapterPosition(1) != null }
        // The order's picture orders likes again; the list follows the new order
        list()!!.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.postImageView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.orderDialog()!!.dialog!!.findViewById<Button>(R.id.positiveButton).performClick()
        idleUntil { list()!!.adapter!!.itemCount == 3 }
        val crystals = BackendStubServer.START_CRYSTALS - 2 * BackendStubServer.MIN_ORDER * BackendStubServer.LIKE_PRICE
        idleUntil { main.findViewById<TextView>(R.id.pointsTextView).text.toString() == crystals.toString() }
    }

    @Test
    fun orderDialogLimitsAsTheScreensCheckThem() {
        val main = startMain("alice")
        val min = ClientAppProperties.minLikeOrderValue
        val coefficient = ClientAppProperties.likeOrderCoefficient

        MemoryCache.userPoints = UserPointsData(min * coefficient - 1, 0, 100.0, false)
        main.tapFirstPost()
        assertNull(main.orderDialog())
        assertTrue(main.shows(R.string.notEnoughCrystalsMsg))

        MemoryCache.ownerData!!.profileState.setIsPrivate(true)
        main.tapFirstPost()
        assertTrue(main.shows(R.string.you_should_have_public_profile))
        MemoryCache.ownerData!!.profileState.setIsPrivate(false)

        val crystals = (min + 2) * coefficient
        MemoryCache.userPoints = UserPointsData(crystals, 0, 100.0, false)
        main.tapFirstPost()
        val view = main.orderDialog()!!.dialog!!
        val likes = view.findViewById<EditText>(R.id.orderBalanceEditText)
        likes.setText("99999")
        assertEquals((min + 2).toString(), likes.text.toString())
        assertEquals("= $crystals", view.findViewById<TextView>(R.id.priceTextView).text.toString())
        likes.setText("")
        assertEquals("= ${min * coefficient}", view.findViewById<TextView>(R.id.priceTextView).text.toString())
    }

    @Test
    fun orderDialogKeepsALastOrderAndTooManyDigitsToWhatTheUserCanPay() {
        val main = startMain("alice")
        val max = ClientAppProperties.minLikeOrderValue + 2
        MemoryCache.userPoints = UserPointsData(max * ClientAppProperties.likeOrderCoefficient, 0, 100.0, false)
        LongsPreferences.set("last_order_value", max + 3L)
        main.tapFirstPost()
        val view = main.orderDialog()!!.dialog!!
        val likes = view.findViewById<EditText>(R.id.orderBalanceEditText)
        assertEquals(max.toString(), likes.text.toString())
        likes.setText("99999999999")
        view.findViewById<Button>(R.id.positiveButton).performClick()
        assertEquals(max.toLong(), LongsPreferences.getCustom("last_order_value", 0))
        idleUntil { main.orderDialog() == null }
    }

    @Test
    fun cancelOneOfTwoRunningOrders() {
        signIn("alice")
        val api = ApiClient(RuntimeEnvironment.getApplication())
        Client.loadUserPosts("alice", null).postsPack.posts.forEach {
            assertTrue(api.createLikesOrder(it.postLink.code, BackendStubServer.MIN_ORDER).asApiResult().status is ApiStatus.Success)
        }
        val main = startMain("alice")
        NavigationEventsManager.send(Screen.ORDERS)
        val list = { (main.supportFragmentManager.findFragmentByTag("like_orders") as LikeOrdersFragment?)?.view?.findViewById<RecyclerView>(R.id.recyclerView) }
        idleUntil { list()?.adapter?.itemCount == 3 && list()!!.findViewHolderForAdapterPosition(0) != null }

        // A swipe of the first order's row, as the touch helper hands it on: the header still shown counts the order left
        ((list()!!.adapter as PlaceholderAdapter<*>).delegate as NewLikeOrdersAdapter).onItemDismiss(1)
        idleUntil { main.shows(R.string.orderRemoved) }
        assertTrue(list()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.titleTextView).text.endsWith("(1)"))
        assertEquals(BackendStubServer.START_CRYSTALS - BackendStubServer.MIN_ORDER * BackendStubServer.LIKE_PRICE,
                Client.loadUserPoints().userPointsData.likePoints)
        assertEquals(1, Client.loadLikeOrders().likeOrders.size)
    }

    @Test
    fun cancelAnOrderAndClearTheCompleteOnes() {
        signIn("alice")
        val api = ApiClient(RuntimeEnvironment.getApplication())
        val (first, second) = Client.loadUserPosts("alice", null).postsPack.posts.map { it.postLink.code }
        assertTrue(api.createLikesOrder(first, BackendStubServer.MIN_ORDER).asApiResult().status is ApiStatus.Success)
        assertTrue(api.createLikesOrder(second, BackendStubServer.MIN_ORDER).asApiResult().status is ApiStatus.Success)
        // bob and dave like the first post through like tasks, which completes that order
        for (user in listOf("bob", "dave")) {
            signIn(user)
            val task = ApiClient(RuntimeEnvironment.getApplication()).prepareManualLikeTask().asApiResult()
            HttpRequestExecutorImpl(ApiCookieManager, null).post("${site.url}/api/posts/$first/like", emptyMap(), emptyMap(), null)
            ApiClient(RuntimeEnvironment.getApplication()).confirmManualLikeTask(task.jsMethodResult.jsonString, "crystals").asApiResult()
        }

        val main = startMain("alice")
        NavigationEventsManager.send(Screen.ORDERS)
        val fragment = { main.supportFragmentManager.findFragmentByTag("like_orders") as LikeOrdersFragment? }
        val list = { fragment()?.view?.findViewById<RecyclerView>(R.id.recyclerView) }
        idleUntil { list()?.adapter?.itemCount == 4 }

        fragment()!!.deleteLikeOrderPresenter.delete(Client.loadLikeOrders().likeOrders.single { !it.isComplete })
        idleUntil { main.shows(R.string.orderRemoved) }
        assertEquals(BackendStubServer.START_CRYSTALS - BackendStubServer.MIN_ORDER * BackendStubServer.LIKE_PRICE,
                Client.loadUserPoints().userPointsData.likePoints)

        idleUntil { list()!!.findViewById<View>(R.id.deleteImageButton) != null }
        list()!!.findViewById<View>(R.id.deleteImageButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { Client.loadLikeOrders() == GetLikeOrdersResult.NO_ORDERS }
    }
}
