/*
 * Turns server news counters for twitter and telegram into unread badges by comparing them with
 * the last counters stored in preferences. Each getNewsBadges call reads a container, taken from
 * MemoryCache when none is passed, and runs the same comparison for each channel. That comparison
 * may overwrite the stored counter, so reading badges has side effects. newsCount and getNewsCount
 * add the two badges together.
 */
package normeto.plus.base

import com.dorteza.android.delegates.SharedPreferencesDelegates
import com.prinevo.neutrinosdk.server.workers.common.data.NewsCountersContainer
import normeto.plus.storage.MemoryCache

object NewsManager {
    private const val PREFERENCES_NAME = "base_activity_preferences"
    private val twNewsCounterPreference = SharedPreferencesDelegates.forInt(PREFERENCES_NAME, "twitter_news_counter", -1)
    private val tgNewsCounterPreference = SharedPreferencesDelegates.forInt(PREFERENCES_NAME, "telegram_news_counter", -1)

    val newsCount: Int
        get() {
            val (tg, tw) = getNewsBadges()
            return tg + tw
        }
    
    fun getNewsCount(news: NewsCountersContainer): Int {
        val (tg, tw) = getNewsBadges(news)
        return tg + tw
    }

    fun getNewsBadges(): Badges {
        val newsCounters = MemoryCache.newsCounters
        return if (newsCounters != null) {
            getNewsBadges(newsCounters)
        } else {
            Badges(0, 0)
        }
    }

    data class Badges(val tw: Int, val tg: Int)

    fun getNewsBadges(news: NewsCountersContainer): Badges {
        /**
         * A channel missing from the container gives -1, the same value as the never-stored
         * default.
         */
        var twCounter = news.counters["twitter"]?.counterValue ?: -1
        var tgCounter = news.counters["telegram"]?.counterValue ?: -1

        var twBadge = 0
        var tgBadge = 0

        logic(
                oldCounter = { this.twNewsCounter },
                newCounter = { twCounter },
                setBadge = { twBadge = it },
                saveCounter = { this.twNewsCounter = it }
        )
        logic(
                oldCounter = { this.tgNewsCounter },
                newCounter = { tgCounter },
                setBadge = { tgBadge = it },
                saveCounter = { this.tgNewsCounter = it }
        )

        return Badges(twBadge, tgBadge)
    }

    /**
     * A stored -1 means nothing has been saved yet, so the new counter is saved and no badge is
     * set. A lower stored value gives a badge equal to the difference and is kept, so the badge
     * stays on later calls: stored 5 and new 8 give a badge of 3. A lower new counter is saved
     * with no badge, and equal values change nothing.
     */
    private inline fun logic(oldCounter: () -> Int,
                             newCounter: () -> Int,
                             setBadge: (Int) -> Unit,
                             saveCounter: (Int) -> Unit) {

        val counter = newCounter()
        val inMemoryCounter = oldCounter()

        if (inMemoryCounter != -1) {
            if (inMemoryCounter != counter) {
                if (inMemoryCounter < counter) {
                    setBadge(counter - inMemoryCounter)
                } else {
                    saveCounter(counter)
                }
            }
        } else {
            saveCounter(counter)
        }
    }

    /**
     * Backed by preference delegates with -1 as default; writing these moves the baseline that
     * logic compares against.
     */
    var twNewsCounter by twNewsCounterPreference
    var tgNewsCounter by tgNewsCounterPreference

}
