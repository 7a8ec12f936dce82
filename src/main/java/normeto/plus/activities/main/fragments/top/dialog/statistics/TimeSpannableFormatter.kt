/*
 * Turns a duration in seconds into styled text of days, hours and minutes, dropping any leftover
 * seconds. Local extension helpers tint the numbers with timeColor and shrink and tint the unit
 * prefixes. Both colors are resolved through App.instance, so the application object must exist
 * before format is called.
 */
package normeto.plus.activities.main.fragments.top.dialog.statistics

import android.text.SpannableString
import android.text.SpannableStringBuilder

import androidx.core.content.ContextCompat

import java.util.concurrent.TimeUnit

import normeto.plus.application.App

import utils.SpannableTools

class TimeSpannableFormatter(val daysPrefix: String, val hoursPrefix: String, val minutesPrefix: String,
                             val timeColor: Int, val prefixColor: Int, val prefixScale: Float) {
    /**
     * Any value below 60, negatives included, returns a plain "0"; otherwise the result is a
     * SpannableStringBuilder.
     */
    fun format(seconds: Long): CharSequence {
        // Zero whole minutes gives a bare "0" with no unit prefixes.
        if (seconds < 60L) return "0"

        // Shrinks a unit prefix by prefixScale and tints it with the prefixColor resource.
        fun String.scale() : SpannableString {
            val string = SpannableString(this)
            SpannableTools.scale(string, prefixScale)
            SpannableTools.color(string, ContextCompat.getColor(App.instance, prefixColor))
            return string
        }

        // Tints a number with timeColor, which is resolved as a color resource.
        fun String.timeColored() : SpannableString {
            val string = SpannableString(this)
            SpannableTools.color(string, ContextCompat.getColor(App.instance, timeColor))
            return string
        }

        // Pads a single digit with a leading zero: 5 becomes "05", while 12 stays "12".
        fun Long.formatTwoDigits() : String {
            if(this < 10L) {
                return "0$this"
            }
            return "$this"
        }

        // Each larger unit is taken out before the next is computed. For example, 90061 gives 1
        // day, 1 hour and 1 minute, and the 1 leftover second is not shown.
        val days: Long = TimeUnit.SECONDS.toDays(seconds)
        var sec = seconds - TimeUnit.DAYS.toSeconds(days)
        val hours: Long = TimeUnit.SECONDS.toHours(sec)
        sec -= TimeUnit.HOURS.toSeconds(hours)
        val minutes: Long = TimeUnit.SECONDS.toMinutes(sec)
        sec -= TimeUnit.MINUTES.toSeconds(minutes)

        val s = SpannableStringBuilder()
        val daysFlag = days != 0L
        val hoursFlag = hours != 0L
        val minsFlag = minutes != 0L

        // Days are not padded. So 3 days and 5 minutes gives "3", the days prefix, "00", the hours
        // prefix, "05" and the minutes prefix, with a space after the days and hours parts.
        if (daysFlag) {
            s.append(days.toString().timeColored())
            s.append(daysPrefix.scale())
            s.append(" ")
        }
        // Once a larger unit is shown, every smaller unit follows even when it is zero.
        if (hoursFlag || daysFlag) {
            s.append(hours.formatTwoDigits().timeColored())
            s.append(hoursPrefix.scale())
            s.append(" ")
        }
        // Minutes close the text with no trailing space. For example, 300 seconds gives only "05"
        // and the minutes prefix.
        if (minsFlag || hoursFlag || daysFlag) {
            s.append(minutes.formatTwoDigits().timeColored())
            s.append(minutesPrefix.scale())
        }
        return s
    }
}
