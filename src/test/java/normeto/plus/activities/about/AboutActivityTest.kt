package normeto.plus.activities.about

import android.app.Application
import android.content.Intent
import android.view.View
import com.dorteza.android.ContextProvider
import com.prinevo.neutrinosdk.server.core.method_executor.url.BackendServerType
import normeto.plus.DataUpdater
import normeto.plus.R
import normeto.plus.backendWrapper.Client
import normeto.plus.base.NewsManager
import normeto.plus.storage.MemoryCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.servers.BackendStubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AboutActivityTest {
    private lateinit var backend: BackendStubServer

    @After
    fun tearDown() {
        MemoryCache.newsCounters = null
        BackendServerType.RELEASE.setLink(null)
        backend.stop()
    }

    /** The news counters as the app loads them from the backend (RxClient.global.loadNews). */
    private fun loadNews() = DataUpdater.fromGetNewsResult()(Client.loadNews())

    @Test
    fun showsUnseenNewsAsBadgesAndOpeningAChannelMarksThemSeen() {
        ContextProvider.init(RuntimeEnvironment.getApplication())
        backend = BackendStubServer.start(0)
        BackendServerType.RELEASE.setLink(backend.link)
        // a first install: the first counters only set what is seen
        NewsManager.tgNewsCounter = -1
        NewsManager.twNewsCounter = -1
        loadNews()
        assertEquals(0, NewsManager.newsCount)
        // the Telegram channel posts three news; the Twitter one is hidden
        val telegramCount = backend.news[0].counterValue + 3
        backend.news[0].counterValue = telegramCount
        backend.news[1].isVisible = false
        loadNews()

        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val telegram = activity.findViewById<BadgeTextView>(R.id.telegram_news_text_view)
        assertEquals(3, telegram.badgeValue)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.twitter_news_text_view).visibility)

        telegram.performClick()
        assertEquals(0, telegram.badgeValue)
        assertEquals(telegramCount, NewsManager.tgNewsCounter)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(backend.news[0].resourceURL, opened.dataString)
    }
}
