package normeto.plus.activities.crystals

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieSyncManager
import android.widget.EditText
import com.arellomobile.mvp.MvpView
import com.dorteza.android.ContextProvider
import com.prinevo.neutrinosdk.clients.data.AppPropertiesLoadStrategy
import com.prinevo.neutrinosdk.clients.result.AuthenticationResult
import com.prinevo.neutrinosdk.server.core.method_executor.url.BackendServerType
import com.prinevo.neutrinosdk.server.workers.common.promo.data.PromoCode
import com.prinevo.neutrinosdk.server.workers.referral.data.Referral
import com.prinevo.neutrinosdk.server.workers.referral.data.RewardForReferral
import com.solbetro.neutrinosdkcore.sdk.http.HttpRequestExecutorImpl
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import normeto.plus.EntitiesUpdater
import normeto.plus.R
import normeto.plus.activities.crystals.fragments.moreCrystals.promoCodes.CheckPromoCodePresenter
import normeto.plus.activities.crystals.fragments.moreCrystals.promoCodes.CheckPromocodeView
import normeto.plus.activities.crystals.fragments.moreCrystals.transferCrystals.SendCrystalsViewModel
import normeto.plus.activities.crystals.fragments.moreCrystals.transferCrystals.TransferCrystalsHostedView
import normeto.plus.activities.crystals.fragments.referrals.MvpReferralsMainPresenter
import normeto.plus.activities.crystals.fragments.referrals.MvpReferralsMainView
import normeto.plus.activities.referralRewards.MvpRewardsPresenter
import normeto.plus.activities.referralRewards.MvpRewardsView
import normeto.plus.backendWrapper.ApiClient
import normeto.plus.backendWrapper.ApiCookieManager
import normeto.plus.backendWrapper.Client
import normeto.plus.backendWrapper.FailureApiResultException
import normeto.plus.fragments.likeTasks.LikeTasksState
import normeto.plus.fragments.likeTasks.LikeTasksViewModel
import normeto.plus.interactors.ConfirmLikeTaskInteractor
import normeto.plus.interactors.GetLikeTaskInteractor
import normeto.plus.interactors.LikeTask
import normeto.plus.interactors.Post
import normeto.plus.interactors.SendCrystalsInteractor
import normeto.plus.messages.MessageScope
import normeto.plus.messages.UserMessagesBus
import normeto.plus.messages.UserMessagesManager
import normeto.plus.model.LocalizedStrings
import normeto.plus.model.RichUserMessage
import normeto.plus.model.UserBalance
import normeto.plus.repositories.ResourcesRepository
import normeto.plus.rebirth.di.UserScope
import normeto.plus.rebirth.di.userModule
import normeto.plus.services.foreground.ForegroundService
import normeto.plus.storage.AppStorage
import normeto.plus.storage.ClientAppProperties
import normeto.plus.storage.MemoryCache
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.TypeQualifier
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.servers.BackendStubServer
import stubs.servers.SiteServer

/**
 * The earning jobs of the gain-crystals screen through their view models and presenters, against
 * the site and backend replacements.
 */
@RunWith(RobolectricTestRunner::class)
class EarningTest {
    private lateinit var site: SiteServer
    private lateinit var backend: BackendStubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ContextProvider.init(app)
        CookieSyncManager.createInstance(app)
        site = SiteServer.start(0)
        backend = BackendStubServer.start(0, site)
        BackendServerType.RELEASE.setLink(backend.link)
        ApiCookieManager.clear()
    }

    @After
    fun tearDown() {
        GlobalContext.get().getScopeOrNull("user_scope")?.close()
        Client.logout()
        BackendServerType.RELEASE.setLink(null)
        backend.stop()
        site.stop()
        stopKoin()
    }

    /** Signs in on the site and the backend as the app does; answers the user's backend record. */
    private fun signIn(user: String): BackendStubServer.User {
        Client.logout()
        ApiCookieManager.clear()
        Client.getAppMeta()
        Client.getClientAppProperties(AppPropertiesLoadStrategy.STRICT, "web_view_authentication")
        HttpRequestExecutorImpl(ApiCookieManager, null)
            .post(site.startURL.substringBefore('?'), mapOf("username" to user, "next" to site.finishURL), emptyMap(), null)
        Client.getClientAppProperties(AppPropertiesLoadStrategy.CAN_LOAD_PARSE_CONSTANTS, "core", "ads")
        assertSame(AuthenticationResult.OK, Client.login())
        return backend.user(Client.updateOwnerData().ownerData.id)!!
    }

    /** Runs the main looper until [block] answers, for at most 10 s. */
    private fun <T : Any> await(block: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            block()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** The attached views, held as a screen holds itself: Moxy's view state keeps views only weakly. */
    private val views = mutableListOf<MvpView>()

    /** A view that records each call by name, with its arguments. */
    private inline fun <reified V : MvpView> recordingView(calls: MutableList<Pair<String, List<Any?>>>): V =
        (Proxy.newProxyInstance(V::class.java.classLoader, arrayOf(V::class.java)) { proxy, method, args ->
            when (method.name) {
                "equals" -> proxy === args!![0]
                "hashCode" -> System.identityHashCode(proxy)
                "toString" -> V::class.java.simpleName
                else -> synchronized(calls) { calls += method.name to (args?.toList() ?: emptyList()); null }
            }
        } as V).also { views += it }

    /** The like tasks' view model as the screen gets it, from the user scope that the sign-in loads into the app's Koin. */
    private fun likeTasksViewModel(strings: LocalizedStrings): LikeTasksViewModel {
        loadKoinModules(userModule(ApiClient(app), strings, UserBalance(BackendStubServer.START_CRYSTALS, 100, false)))
        return GlobalContext.get().createScope("user_scope", TypeQualifier(UserScope::class)).get()
    }

    /** The earning notification's service, bound when the app's connector asks for it. */
    private fun foregroundService(): ForegroundService {
        val service = Robolectric.setupService(ForegroundService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ForegroundService::class.java), service.onBind(null))
        return service
    }

    private fun orderOfBob(): String {
        signIn("bob")
        val code = Client.loadUserPosts("bob", null).postsPack.posts.first().postLink.code
        ApiClient(app).createLikesOrder(code, 5)
        return code
    }

    @Test
    fun likeTaskOpensThePostThenConfirmsTheLikeAndCreditsTheReward() {
        val code = orderOfBob()
        val alice = signIn("alice")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.instagram.android"
            applicationInfo = ApplicationInfo().apply { packageName = "com.instagram.android" }
        })
        val service = foregroundService()
        val vm = likeTasksViewModel(LocalizedStrings.STUB)
        val bus = GlobalContext.get().get<UserMessagesBus>()
        val states = vm.binder.stateChannel
        val messages = bus.receive(vm, MessageScope.LIKE_TASKS)
        val task = await { (states.poll() as? LikeTasksState.Task)?.task }
        assertEquals(code, task.loadedPost.postLink.code)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        vm.like(activity)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("com.instagram.android", opened.`package`)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(shadowOf(service).lastForegroundNotification)

        HttpRequestExecutorImpl(ApiCookieManager, null).post("${site.url}/api/posts/$code/like", emptyMap(), emptyMap(), null)
        vm.onResume()
        await { alice.crystals.takeIf { it == BackendStubServer.START_CRYSTALS + BackendStubServer.TASK_CRYSTALS } }
        assertTrue(shadowOf(service).isForegroundStopped)
        // No post is left to like: the page says so, and only the reward's message goes out before a last one
        await { states.poll() as? LikeTasksState.NotFound }
        val last = RichUserMessage.toast("last")
        runBlocking { bus.send(MessageScope.LIKE_TASKS, last) }
        assertEquals(listOf(RichUserMessage.Emotion.POSITIVE), generateSequence { await { messages.poll() } }.takeWhile { it != last }.map { it.emotion }.toList())
    }

    @Test
    fun withoutTheSitesAppTheLikeAsksToInstallIt() {
        orderOfBob()
        signIn("alice")
        val service = foregroundService()
        val strings = LocalizedStrings.of(JSONObject(mapOf("rmsg_need_instagram_app_title" to "Need the app",
            "rmsg_need_instagram_app_message" to "Install it", "rmsg_need_instagram_app_action" to "Install")))
        val vm = likeTasksViewModel(strings)
        val states = vm.binder.stateChannel
        await { states.poll() as? LikeTasksState.Task }
        val messages = GlobalContext.get().get<UserMessagesBus>().receive(vm, MessageScope.LIKE_TASKS)
        Thread.sleep(200)
        vm.like(Robolectric.buildActivity(Activity::class.java).setup().get())
        val dialog = await { messages.poll() } as RichUserMessage.Dialog
        assertTrue(dialog.action!!.link.contains("com.instagram.android"))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(service).lastForegroundNotification)
    }

    @Test
    fun aConfirmBeforeTheLikeIsRefused() {
        orderOfBob()
        val alice = signIn("alice")
        val api = ApiClient(app)
        val updater = EntitiesUpdater(AppStorage(listOf(LocalizedStrings.STUB)))
        val task = runBlocking { GetLikeTaskInteractor(api, updater).get() } as LikeTask.RealTask
        val refused = runCatching { runBlocking { ConfirmLikeTaskInteractor(api, updater).execute(task, ConfirmLikeTaskInteractor.RewardType.Crystals) } }
        assertTrue(refused.exceptionOrNull() is FailureApiResultException)
        assertEquals(BackendStubServer.START_CRYSTALS, alice.crystals)
    }

    @Test
    fun aPostWithANullVideoLinkIsReadWithoutOne() {
        orderOfBob()
        signIn("alice")
        val task = runBlocking { GetLikeTaskInteractor(ApiClient(app), EntitiesUpdater(AppStorage(listOf(LocalizedStrings.STUB)))).get() } as LikeTask.RealTask
        val post = JSONObject(task.originalJson).getJSONObject("data").getJSONObject("loadedPost").put("videoURL", JSONObject.NULL)
        assertNull(Post.of(post).videoURL)
    }

    @Test
    fun aPromoCodeGivesItsCrystalsOnceThenIsRefused() {
        val alice = signIn("alice")
        val calls = mutableListOf<Pair<String, List<Any?>>>()
        val presenter = CheckPromoCodePresenter()
        presenter.attachView(recordingView<CheckPromocodeView>(calls))
        presenter.usePromocode(PromoCode("WELCOME"))
        await { calls.firstOrNull { it.first == "onSuccess" } }
        assertEquals(BackendStubServer.START_CRYSTALS + 100, alice.crystals)
        presenter.usePromocode(PromoCode("WELCOME"))
        assertEquals(listOf(CheckPromocodeView.Error.ALREADY_USED), await { calls.firstOrNull { it.first == "onFailure" } }.second)
    }

    /** Bob, invited by Alice, has earned 20 crystals; Alice is signed in. */
    private fun aliceWithReferralBob(): Pair<BackendStubServer.User, BackendStubServer.User> {
        val alice = signIn("alice")
        val bob = signIn("bob")
        Client.specifyInviter(alice.id.toLong())
        bob.addCrystals(20)
        signIn("alice")
        return alice to bob
    }

    @Test
    fun theInviterSeesTheReferralAndClaimsItsReward() {
        val (alice, bob) = aliceWithReferralBob()
        val calls = mutableListOf<Pair<String, List<Any?>>>()
        val presenter = MvpReferralsMainPresenter()
        presenter.attachView(recordingView<MvpReferralsMainView>(calls))
        presenter.update()
        @Suppress("UNCHECKED_CAST")
        val referral = (await { calls.lastOrNull { it.first == "setItems" && (it.second[1] as List<*>).isNotEmpty() } }.second[1] as List<Referral>).single()
        assertEquals(bob.id.toLong(), referral.id)

        val before = alice.crystals
        presenter.consumeReward(referral)
        assertEquals(listOf<Any?>(20, 5), await { calls.firstOrNull { it.first == "onRewardReceived" } }.second)
        assertEquals(before + 20, alice.crystals)
    }

    @Test
    fun theRewardsOfOneReferralComeNextFirstWithTheirCrystals() {
        val (_, bob) = aliceWithReferralBob()
        val referral = Client.getReferrals(-1L).referrals.first { it.id == bob.id.toLong() }
        val calls = mutableListOf<Pair<String, List<Any?>>>()
        MvpRewardsPresenter(referral).attachView(recordingView<MvpRewardsView>(calls))
        @Suppress("UNCHECKED_CAST")
        val rewards = await { calls.firstOrNull { it.first == "setRewards" } }.second[0] as List<RewardForReferral>
        assertEquals(listOf(1L, 2L), rewards.map { it.reward.id })
        assertEquals(listOf(true, false), rewards.map { it.isCanBeConsumed })
        assertEquals(listOf<Any?>(0, 120), calls.first { it.first == "setCounters" }.second)
    }

    @Test
    fun aTransferMovesCrystalsToTheOtherUser() {
        val bob = signIn("bob")
        val alice = signIn("alice")
        MemoryCache.setClientAppProperties(Client.getClientAppProperties(AppPropertiesLoadStrategy.STRICT, "core").container)
        val amount = ClientAppProperties.minTransferCrystalsValue
        val bus = UserMessagesBus(ResourcesRepository(app))
        val api = ApiClient(app)
        val vm = SendCrystalsViewModel(SendCrystalsInteractor(api, EntitiesUpdater(AppStorage(listOf(LocalizedStrings.STUB)))),
            bus, UserMessagesManager(bus, ResourcesRepository(app)))
        val finished = vm.binder.finishChannel
        vm.send("bob", amount)
        await { finished.poll() }
        // The sender pays the fee that the transfer screen names on top of the amount
        assertEquals(BackendStubServer.START_CRYSTALS - amount - amount * ClientAppProperties.crystalsTransferFeePercent / 100, alice.crystals)
        assertEquals(BackendStubServer.START_CRYSTALS + amount, bob.crystals)

        val balance = alice.crystals
        val messages = bus.receive(vm, MessageScope.ALL)
        Thread.sleep(200)
        vm.send("carol", amount)
        assertEquals(RichUserMessage.Emotion.DEFAULT, await { messages.poll() }.emotion)
        assertEquals(balance, alice.crystals)
    }

    @Test
    fun aTransferAmountBeyondTheIntRangeIsNotTaken() {
        val root = LayoutInflater.from(app).inflate(R.layout.frag_more_crystals, null)
        TransferCrystalsHostedView(root)
        root.findViewById<EditText>(R.id.userLinkEditText).setText("bob")
        root.findViewById<EditText>(R.id.crystalsEditText).setText("99999999999")
        root.findViewById<View>(R.id.transferCrystalsButton).performClick()
        assertEquals("99999999999", root.findViewById<EditText>(R.id.crystalsEditText).text.toString())
    }
}
