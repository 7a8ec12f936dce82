package normeto.plus.activities.launch

import android.os.Looper
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.dorteza.android.ContextProvider
import com.google.android.material.textfield.TextInputLayout
import com.prinevo.neutrinosdk.clients.data.AppPropertiesLoadStrategy
import com.prinevo.neutrinosdk.server.core.method_executor.url.BackendServerType
import com.solbetro.neutrinosdkcore.sdk.http.HttpRequestExecutorImpl
import java.time.Duration
import normeto.plus.NavigationRouter
import normeto.plus.R
import normeto.plus.activities.launch.fragments.SignInFragment
import normeto.plus.activities.launch.fragments.inviter.InviterFragment
import normeto.plus.activities.launch.fragments.webViewAuthentication.WebViewFragment
import normeto.plus.activities.main.MainActivity
import normeto.plus.activities.splash.SplashActivity
import normeto.plus.backendWrapper.ApiCookieManager
import normeto.plus.storage.MemoryCache
import normeto.plus.backendWrapper.Client
import normeto.plus.utils.FlagsPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import stubs.servers.BackendStubServer
import stubs.servers.SiteServer

/**
 * The launch and sign-in screens from the launcher, against the site and backend replacements:
 * splash, terms, sign-in landing, the site's login page in the WebView, the backend's
 * authentication, the inviter step.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchFlowTest {
    private lateinit var site: SiteServer
    private lateinit var backend: BackendStubServer
    private lateinit var launch: LaunchActivity

    @Before
    fun setUp() {
        ContextProvider.init(RuntimeEnvironment.getApplication()) // as the app's init provider does
        site = SiteServer.start(0)
        backend = BackendStubServer.start(0, site)
        BackendServerType.RELEASE.setLink(backend.link)
    }

    @After
    fun tearDown() {
        GlobalContext.getOrNull()?.getScopeOrNull("user_scope")?.close()
        NavigationRouter.resetSessionData()
        BackendServerType.RELEASE.setLink(null)
        backend.stop()
        site.stop()
        stopKoin()
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun current() = launch.supportFragmentManager.findFragmentById(R.id.fragment_container)

    private fun <T : android.view.View> view(id: Int): T = current()!!.requireView().findViewById(id)

    /** Splash, terms (until accepted), sign-in landing, then the site's login page in the WebView. */
    private fun openLoginPage(): WebView {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(LaunchActivity::class.java.name, intent.component!!.className)
        launch = Robolectric.buildActivity(LaunchActivity::class.java, intent).setup().get()

        waitUntil("terms or sign-in") { current() is LaunchActivity.TermsOfServiceFragment || current() is SignInFragment }
        // the terms, until they are accepted
        if (current() is LaunchActivity.TermsOfServiceFragment) view<Button>(R.id.confirm_button).performClick()
        waitUntil("sign-in") { current() is SignInFragment }
        view<Button>(R.id.signInButton).performClick()
        waitUntil("web view") { current() is WebViewFragment }
        val webView = view<WebView>(R.id.webView)
        waitUntil("login page") { shadowOf(webView).lastLoadedUrl == site.startURL }
        return webView
    }

    /**
     * The login page's form (when a user is given), the page's load to the finish URL, then Done,
     * which starts the backend's authentication.
     */
    private fun logInOnSiteAndTapDone(webView: WebView, user: String?) {
        if (user != null) HttpRequestExecutorImpl(ApiCookieManager, null)
                .post(site.startURL.substringBefore('?'), mapOf("username" to user, "next" to site.finishURL), emptyMap(), null)
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 100)
        shadowOf(webView).webViewClient.onPageFinished(webView, site.finishURL)
        val fragment = current() as WebViewFragment
        fragment.isShowcaseShowed = false
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_done))
    }

    /** A user that the backend knows, signed in and out through Client as ClientTest does. */
    private fun backendUserId(user: String): Long {
        Client.getAppMeta()
        Client.getClientAppProperties(AppPropertiesLoadStrategy.STRICT, "web_view_authentication")
        HttpRequestExecutorImpl(ApiCookieManager, null)
                .post(site.startURL.substringBefore('?'), mapOf("username" to user, "next" to site.finishURL), emptyMap(), null)
        Client.getClientAppProperties(AppPropertiesLoadStrategy.CAN_LOAD_PARSE_CONSTANTS, "core", "ads")
        Client.login()
        return Client.sessionData.userId.toLong().also {
            Client.logout()
            ApiCookieManager.clear()
        }
    }

    @Test
    fun firstLoginGoesToInviterStepAndAnInviterCodeToMain() {
        val bob = backendUserId("bob")
        logInOnSiteAndTapDone(openLoginPage(), "alice")
        waitUntil("inviter step") { current() is InviterFragment }
        assertTrue(FlagsPreferences.get("is_authenticated_before"))

        waitUntil("answer buttons") { view<Button>(R.id.positiveButton).isShown }
        view<Button>(R.id.positiveButton).performClick()
        waitUntil("code form") { view<EditText>(R.id.inviterEditText).isShown }

        view<EditText>(R.id.inviterEditText).setText("999999")
        view<Button>(R.id.confirmButton).performClick()
        waitUntil("refused code") { view<TextInputLayout>(R.id.textInputLayout).error != null }
        assertEquals(launch.getString(R.string.msg_specify_inviter_no_such_user), view<TextInputLayout>(R.id.textInputLayout).error.toString())

        view<EditText>(R.id.inviterEditText).setText(bob.toString())
        view<Button>(R.id.confirmButton).performClick()
        waitUntil("rewards") { view<TextView>(R.id.crystalsTextView).text.startsWith("+") }
        view<Button>(R.id.nextButton).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(launch).nextStartedActivity.component!!.className)
    }

    @Test
    fun leavingTheInviterStepRightAfterYesDoesNotCrash() {
        logInOnSiteAndTapDone(openLoginPage(), "alice")
        waitUntil("answer buttons") { current() is InviterFragment && view<Button>(R.id.positiveButton).isShown }
        view<Button>(R.id.positiveButton).performClick()
        launch.supportFragmentManager.beginTransaction().remove(current()!!).commitNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun aSignInAfterLogOutOpensTheNextUsersMainScreen() {
        logInOnSiteAndTapDone(openLoginPage(), "alice")
        waitUntil("alice's inviter step") { current() is InviterFragment }
        NavigationRouter.resetSessionData() // the settings' "Log out"
        logInOnSiteAndTapDone(openLoginPage(), "bob")
        waitUntil("bob's inviter step") { current() is InviterFragment }
        waitUntil("answer buttons") { view<Button>(R.id.negativeButton).isShown }
        view<Button>(R.id.negativeButton).performClick()
        waitUntil("main screen") { shadowOf(launch).peekNextStartedActivity() != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(launch).nextStartedActivity).setup().get()
        assertEquals("@bob", main.supportActionBar!!.subtitle.toString())
        waitUntil("bob's news") { MemoryCache.newsCounters != null }
        main.finish()
    }

    @Test
    fun notSignedInOnSiteGoesBackToSignIn() {
        logInOnSiteAndTapDone(openLoginPage(), null)
        waitUntil("sign-in again") { current() is SignInFragment }
        assertFalse(FlagsPreferences.get("is_authenticated_before"))
    }
}
