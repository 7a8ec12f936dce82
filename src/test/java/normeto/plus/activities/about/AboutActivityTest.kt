package normeto.plus.activities.about

import android.app.Application
import android.content.Intent
import android.view.View
import com.dorteza.android.ContextProvider
import com.prinevo.neutrinosdk.server.workers.common.data.NewsCounter
import com.prinevo.neutrinosdk.server.workers.common.data.NewsCountersContainer
import normeto.plus.R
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

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AboutActivityTest {

    @After
    fun tearDown() {
        MemoryCache.newsCounters = null
    }

    @Test
    fun showsUnseenNewsAsBadgesAndOpeningAChannelMarksThemSeen() {
        ContextProvider.init(RuntimeEnvironment.getApplication())
        MemoryCache.newsCounters = NewsCountersContainer(listOf(
                NewsCounter(1, "telegram", 8, true, "https://t.me/news"),
                NewsCounter(2, "twitter", 4, false, "https://twitter.com/news")))
        NewsManager.tgNewsCounter = 5
        NewsManager.twNewsCounter = 4

        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val telegram = activity.findViewById<BadgeTextView>(R.id.telegram_news_text_view)
        assertEquals(3, telegram.badgeValue)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.twitter_news_text_view).visibility)

        telegram.performClick()
        assertEquals(0, telegram.badgeValue)
        assertEquals(8, NewsManager.tgNewsCounter)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://t.me/news", opened.dataString)
    }
}
