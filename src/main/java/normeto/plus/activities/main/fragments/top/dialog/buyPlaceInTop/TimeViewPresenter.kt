package normeto.plus.activities.main.fragments.top.dialog.buyPlaceInTop

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import java.util.concurrent.TimeUnit

/**
 * Shows a duration in [textView] as hours and minutes, e.g. 3600 s as "1h 00m": the numbers in
 * [timeColor], the unit letters in [prefixColor].
 */
class TimeViewPresenter(
    private val textView: TextView,
    private val hoursPrefix: String,
    private val minutesPrefix: String,
    private val timeColor: Int,
    private val prefixColor: Int
) {
    fun update(seconds: Int) {
        val hours = TimeUnit.SECONDS.toHours(seconds.toLong())
        val minutes = TimeUnit.SECONDS.toMinutes(seconds.toLong()) - TimeUnit.HOURS.toMinutes(hours)
        val text = SpannableStringBuilder()
        append(text, hours.toString(), timeColor)
        append(text, hoursPrefix, prefixColor)
        text.append(" ")
        append(text, if (minutes < 10) "0$minutes" else minutes.toString(), timeColor)
        append(text, minutesPrefix, prefixColor)
        textView.setText(text, TextView.BufferType.SPANNABLE)
    }

    private fun append(text: SpannableStringBuilder, part: String, color: Int) {
        val start = text.length
        text.append(part)
        text.setSpan(ForegroundColorSpan(color), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
