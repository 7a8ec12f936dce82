package normeto.plus.activities.about

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.prinevo.neutrinosdk.server.workers.common.data.NewsCounter
import normeto.plus.R
import normeto.plus.activities.settings.AppInfo
import normeto.plus.application.openTelegramSupport
import normeto.plus.base.NewsManager
import normeto.plus.base.activities.BaseActivity
import normeto.plus.storage.MemoryCache

/**
 * About the app (menu "aboutUs" or the news badge): the version, the Telegram and Twitter news
 * with their badges of unseen news ([NewsManager]), and "write to us". Opening a channel marks
 * its news as seen.
 */
class AboutActivity : BaseActivity() {

    private val telegramNews by lazy { findViewById<BadgeTextView>(R.id.telegram_news_text_view) }
    private val twitterNews by lazy { findViewById<BadgeTextView>(R.id.twitter_news_text_view) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        findViewById<Toolbar>(R.id.toolbar).apply {
            setTitle(R.string.about_us)
            setNavigationIcon(R.drawable.ic_keyboard_backspace_white_24dp)
            setNavigationOnClickListener { onBackPressed() }
        }
        findViewById<TextView>(R.id.app_info_text_view).text = AppInfo.build(this) {
            appVersion { "3.2.0-334" }
        }
        telegramNews.setOnClickListener { counter(TELEGRAM)?.let { open(it) { seen -> NewsManager.tgNewsCounter = seen } } }
        twitterNews.setOnClickListener { counter(TWITTER)?.let { open(it) { seen -> NewsManager.twNewsCounter = seen } } }
        findViewById<View>(R.id.write_to_us_button).setOnClickListener { openTelegramSupport() }
    }

    override fun onResume() {
        super.onResume()
        showBadges()
    }

    private fun counter(name: String): NewsCounter? = MemoryCache.newsCounters?.counters?.get(name)

    private fun showBadges() {
        val badges = NewsManager.getNewsBadges()
        telegramNews.visibility = if (counter(TELEGRAM)?.isVisible == true) View.VISIBLE else View.GONE
        twitterNews.visibility = if (counter(TWITTER)?.isVisible == true) View.VISIBLE else View.GONE
        telegramNews.setBadge(badges.tg)
        twitterNews.setBadge(badges.tw)
    }

    private fun open(counter: NewsCounter, markSeen: (Int) -> Unit) {
        markSeen(counter.counterValue)
        showBadges()
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(counter.resourceURL)))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    companion object {
        private const val TELEGRAM = "telegram"
        private const val TWITTER = "twitter"
    }
}
