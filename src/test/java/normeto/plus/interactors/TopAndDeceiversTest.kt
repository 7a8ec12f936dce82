package normeto.plus.interactors

import normeto.plus.storage.MemoryCache
import android.app.Activity
import android.os.Looper
import android.webkit.CookieSyncManager
import com.arellomobile.mvp.MvpView
import com.dorteza.android.ContextProvider
import com.prinevo.neutrinosdk.clients.data.AppPropertiesLoadStrategy
import com.prinevo.neutrinosdk.clients.result.AuthenticationResult
import com.prinevo.neutrinosdk.server.core.method_executor.url.BackendServerType
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.DeceivedUser
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowedUser
import com.prinevo.neutrinosdk.server.workers.top.data.Deceiver
import com.solbetro.neutrinosdkcore.sdk.http.HttpRequestExecutorImpl
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import normeto.plus.EntitiesUpdater
import normeto.plus.activities.deceivers.MvpDeceiversPresenter
import normeto.plus.activities.deceivers.MvpDeceiversView
import normeto.plus.activities.interactors.SearchDeceiversInteractor
import normeto.plus.activities.interactors.SearchDeceiversInteractorImpl
import normeto.plus.activities.interactors.SearchDeceiversTimeoutInteractorImpl
import normeto.plus.activities.main.fragments.top.dialog.statistics.StatisticsPresenter
import normeto.plus.activities.main.fragments.top.dialog.statistics.StatisticsView
import normeto.plus.activities.main.fragments.top.dialog.statistics.TimeSpannableFormatter
import normeto.plus.activities.relations.fragments.deceivedUsers.MvpDeceivedUsersPresenter
import normeto.plus.activities.relations.fragments.deceivedUsers.MvpDeceivedUsersView
import normeto.plus.activities.relations.fragments.followedUsers.MvpFollowedUsersPresenter
import normeto.plus.activities.relations.fragments.followedUsers.MvpFollowedUsersView
import normeto.plus.application.App
import normeto.plus.backendWrapper.ApiClient
import normeto.plus.backendWrapper.ApiCookieManager
import normeto.plus.backendWrapper.Client
import normeto.plus.backendWrapper.FailureApiResultException
import normeto.plus.messages.UserMessagesBus
import normeto.plus.messages.UserMessagesManager
import normeto.plus.repositories.ResourcesRepository
import normeto.plus.services.foreground.ForegroundServiceConnectorImpl
import normeto.plus.storage.AppStorage
import normeto.plus.utils.OptionalExecutor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.servers.BackendStubServer
import stubs.servers.SiteServer

/**
 * The top (J19-J21), the deceivers (J22, J23) and the relations (J24, J25) against the backend and
 * site replacements, through the interactors and presenters their screens run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class TopAndDeceiversTest {
    // App starts Koin, which is global: each test's app stops it again.
    @org.junit.After
    fun stopAppKoin() = org.koin.core.context.stopKoin()

    private lateinit var site: SiteServer
    private lateinit var backend: BackendStubServer
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // MemoryCache lives as long as the process, which here is every test's
        MemoryCache.clear()
        ContextProvider.init(context)
        CookieSyncManager.createInstance(context)
        site = SiteServer.start(0)
        backend = BackendStubServer.start(0, site)
        BackendServerType.RELEASE.setLink(backend.link)
    }

    @After
    fun tearDown() {
        Client.logout()
        BackendServerType.RELEASE.setLink(null)
        backend.stop()
        site.stop()
    }

    private fun signIn(user: String) {
        Client.logout()
        ApiCookieManager.clear()
        Client.getAppMeta()
        Client.getClientAppProperties(AppPropertiesLoadStrategy.STRICT, "web_view_authentication")
        HttpRequestExecutorImpl(ApiCookieManager, null)
            .post(site.startURL.substringBefore('?'), mapOf("username" to user, "next" to site.finishURL), emptyMap(), null)
        Client.getClientAppProperties(AppPropertiesLoadStrategy.CAN_LOAD_PARSE_CONSTANTS, "core", "ads")
        assertSame(AuthenticationResult.OK, Client.login())
    }

    private fun backendUser(name: String) = backend.user(Client.getUserData(name).userData.id)!!

    private fun topInteractor(): TopInteractor {
        val resources = ResourcesRepository(context)
        return TopInteractor(ApiClient(context), EntitiesUpdater(AppStorage(emptyList())),
            ForegroundServiceConnectorImpl(context), UserMessagesManager(UserMessagesBus(resources), resources))
    }

    private fun until(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out: $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The attached views, held as a screen holds itself: Moxy's view state keeps views only weakly. */
    private val views = mutableListOf<MvpView>()

    /** A view that records the calls of a presenter. */
    private inline fun <reified V : MvpView> recorder(calls: MutableList<Pair<String, List<Any?>>>): V =
        (Proxy.newProxyInstance(V::class.java.classLoader, arrayOf(V::class.java)) { proxy, method, args ->
            when (method.name) {
                // Moxy keeps its views in a set
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args?.get(0)
                "toString" -> "recorder"
                else -> {
                    synchronized(calls) { calls += method.name to args.orEmpty().toList() }
                    if (method.returnType == Boolean::class.javaPrimitiveType) false else null
                }
            }
        } as V).also { views += it }

    private fun buyAliceAPlace(priceId: Int = 1) {
        signIn("alice")
        runBlocking { topInteractor().enterTop(priceId) }
    }

    private fun awaitState(states: kotlinx.coroutines.channels.ReceiveChannel<TopState>, condition: (TopState) -> Boolean): TopState =
        runBlocking { withTimeout(20_000) { var state = states.receive(); while (!condition(state)) state = states.receive(); state } }

    /** bob follows alice's place through the top screen's interactor. */
    private fun bobFollowsAlice(): TopState {
        signIn("bob")
        val top = topInteractor()
        val states = top.receiveState()
        top.refresh()
        val listed = awaitState(states) { s -> s.users.any { it.name == "alice" } }
        val alice = listed.users.first { it.name == "alice" }
        assertEquals(TopUserState.DEFAULT, listed.usersStates[alice.stateKey])
        top.follow(Robolectric.buildActivity(Activity::class.java).get(), alice)
        return awaitState(states) { it.usersStates[alice.stateKey] == TopUserState.FOLLOWED }
    }

    @Test
    fun buyAPlaceThenAFollowerEarnsAndFollowsOnTheSite() {
        buyAliceAPlace()
        assertEquals(BackendStubServer.START_CRYSTALS - 50, backendUser("alice").crystals)
        val energy = BackendStubServer.START_ENERGY

        val state = bobFollowsAlice()
        assertEquals(TopUserState.FOLLOWED, state.usersStates.values.single())
        // the card's reward is what the follow paid
        assertEquals(BackendStubServer.TOP_FOLLOW_CRYSTALS, state.users.single().crystalsReward)
        assertEquals(BackendStubServer.START_CRYSTALS + state.users.single().crystalsReward, backendUser("bob").crystals)
        assertEquals(energy, backendUser("bob").energy, 0.0)
        assertTrue(Client.getUserData("alice").userData.profileState.isFollowedByViewer)
    }

    @Test
    fun aPlaceDearerThanTheBalanceIsRefused() {
        signIn("alice")
        try {
            runBlocking { topInteractor().enterTop(2) }
            fail("bought without the crystals")
        } catch (expected: FailureApiResultException) {
        }
        assertEquals(BackendStubServer.START_CRYSTALS, backendUser("alice").crystals)
    }

    @Test
    fun theUnfollowPenaltyNoticeShowsAtMostTwice() {
        val shown = (1..3).map { OptionalExecutor.byCount("attention_top_energy_penalty", 2, Runnable {}) }
        assertEquals(listOf(true, true, false), shown)
    }

    @Test
    fun statisticsOfAUserInTheTop() {
        buyAliceAPlace()
        val calls = mutableListOf<Pair<String, List<Any?>>>()
        StatisticsPresenter().attachView(recorder<StatisticsView>(calls))
        until("statistics") { synchronized(calls) { calls.any { it.first == "setStatistics" } } }
        val statistics = calls.last { it.first == "setStatistics" }.second.single() as StatisticsView.Statistics
        // The getters are package-private in the view's package.
        fun get(name: String) = statistics.javaClass.getDeclaredMethod(name).apply { isAccessible = true }.invoke(statistics)
        assertEquals(true, get("isUserInTop"))
        assertEquals(3600, get("getTotalBoughtSeconds"))
        assertTrue(get("getRemainsToBeInTopSeconds") as Long in 3500..3600)
        // The dialog's rows in their last minute, or for a user who never bought a place.
        assertEquals("0", TimeSpannableFormatter("d", "h", "m", 0, 0, 1f).format(30).toString())
    }

    @Test
    fun aScanReportsWhoUnfollowedThenTheOwnerPunishesOnceAndWaitsForTheCooldown() {
        buyAliceAPlace()
        bobFollowsAlice()
        HttpRequestExecutorImpl(ApiCookieManager, null).post("${site.url}/api/users/alice/unfollow", emptyMap(), emptyMap(), null)
        signIn("alice")

        val timeout = SearchDeceiversTimeoutInteractorImpl().also { it.onCreate() }
        assertTrue(timeout.isTimeoutOver())
        val scan = SearchDeceiversInteractorImpl()
        var found = -1
        var completed = false
        scan.addCallback(object : SearchDeceiversInteractor.Callback {
            override fun updateStepsCount(count: Int) {}
            override fun updateStep(isLoading: Boolean, iteration: Int) {}
            override fun updateUser(name: String?, shortLink: String?, avatarUrl: String?) {}
            override fun updateFound(count: Int) { found = count }
            override fun onError(thr: Throwable) = throw AssertionError(thr)
            override fun onCompleted() { completed = true }
            override fun onStart() {}
            override fun onStop() {}
        })
        assertTrue(scan.start())
        until("scan") { completed }
        assertEquals(1, found)
        assertFalse(timeout.isTimeoutOver())
        timeout.onDestroy()

        val calls = mutableListOf<Pair<String, List<Any?>>>()
        val presenter = MvpDeceiversPresenter()
        presenter.attachView(recorder<MvpDeceiversView>(calls))
        until("deceivers") { synchronized(calls) { calls.any { it.first == "setUsers" } } }
        val bob = (calls.last { it.first == "setUsers" }.second.single() as List<*>).single() as Deceiver
        assertEquals("bob", bob.name)
        val aliceEnergy = backendUser("alice").energy
        presenter.punish(bob)
        until("punished") { synchronized(calls) { calls.any { it.first == "setGotEnergy" && it.second.single() == 3 } } }
        presenter.punish(bob)
        until("punished again, view got $calls") { synchronized(calls) { calls.count { it.first == "setProgressIds" } >= 4 } }
        assertEquals(aliceEnergy + BackendStubServer.PUNISH_ENERGY, backendUser("alice").energy, 0.0)
    }

    @Test
    fun unfollowAFollowedUserWithItsPenaltyThenFollowAgain() {
        buyAliceAPlace()
        bobFollowsAlice()
        val crystals = backendUser("bob").crystals

        val followedCalls = mutableListOf<Pair<String, List<Any?>>>()
        val followed = MvpFollowedUsersPresenter()
        followed.attachView(recorder<MvpFollowedUsersView>(followedCalls))
        until("followed users") { synchronized(followedCalls) { followedCalls.any { it.first == "setUsers" } } }
        val alice = (followedCalls.last { it.first == "setUsers" }.second.single() as List<*>).single() as FollowedUser
        followed.unfollow(alice)
        until("unfollowed, view got $followedCalls") { synchronized(followedCalls) { followedCalls.any { it.first == "setCompleteIds" && alice.relationId in (it.second.single() as Set<*>) } } }
        assertEquals(crystals - BackendStubServer.UNFOLLOW_PENALTY, backendUser("bob").crystals)
        assertFalse(Client.getUserData("alice").userData.profileState.isFollowedByViewer)

        val deceivedCalls = mutableListOf<Pair<String, List<Any?>>>()
        val deceived = MvpDeceivedUsersPresenter()
        deceived.attachView(recorder<MvpDeceivedUsersView>(deceivedCalls))
        until("deceived users") { synchronized(deceivedCalls) { deceivedCalls.any { it.first == "setUsers" } } }
        val left = (deceivedCalls.last { it.first == "setUsers" }.second.single() as List<*>).single() as DeceivedUser
        val energy = backendUser("bob").energy
        deceived.reffolow(left)
        until("followed again, view got $deceivedCalls") { synchronized(deceivedCalls) { deceivedCalls.any { it.first == "setCompleteIds" && left.relationId in (it.second.single() as Set<*>) } } }
        assertEquals(energy + BackendStubServer.FOLLOW_ENERGY, backendUser("bob").energy, 0.0)
        assertTrue(Client.getUserData("alice").userData.profileState.isFollowedByViewer)
    }
}
