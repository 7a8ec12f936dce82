/*
 * Formats a duration in seconds as styled text of days, hours and minutes, with each value
 * followed by its unit label. Values and labels get separate colors, and labels are also scaled by
 * prefixScale. Seconds left over below a whole minute are dropped.
 */
package normeto.plus.activities.main.components

import android.text.SpannableString
import android.text.SpannableStringBuilder

import androidx.core.content.ContextCompat

import java.util.concurrent.TimeUnit

import normeto.plus.application.App

import utils.SpannableTools

/**
 * timeColor and prefixColor are color resource ids, resolved against the application context on
 * every format call.
 */
class TimeSpannableFormatter(
        val daysPrefix: String,
        val hoursPrefix: String,
        val minutesPrefix: String,
        val timeColor: Int,
        val prefixColor: Int,
        val prefixScale: Float
) {
    fun format(seconds: Long): CharSequence {
        // Zero whole minutes gives a bare "0" with no unit prefixes.
        if (seconds < 60L) return "0"
        // Builds a label span that is scaled by prefixScale and tinted with prefixColor.
        val prefixSpan: (String) -> SpannableString = { prefix ->
            val spannable = SpannableString(prefix)
            SpannableTools.scale(spannable, prefixScale)
            SpannableTools.color(spannable, ContextCompat.getColor(App.instance, prefixColor))
            spannable
        }

        val timeSpan: (String) -> SpannableString = { value ->
            val spannable = SpannableString(value)
            SpannableTools.color(spannable, ContextCompat.getColor(App.instance, timeColor))
            spannable
        }

        // Pads single digits with a leading zero, so 7 becomes 07; days are never padded.
        val twoDigits: (Long) -> String = { value ->
            val result: String
            if (value < 10) {
                result = "0$value"
            } else {
                result = value.toString()
            }
            result
        }

        // Splits off whole days, then hours, then minutes. For example, 90061 s gives 1 day with
        // 3661 s left, then 1 hour with 61 s left, then 1 minute, shown as 1, 01 and 01 with their
        // labels.
        val days = TimeUnit.SECONDS.toDays(seconds)
        val daysAsSeconds = TimeUnit.DAYS.toSeconds(days)
        val withoutDays = seconds - daysAsSeconds
        val hours = TimeUnit.SECONDS.toHours(withoutDays)
        val hoursAsSeconds = TimeUnit.HOURS.toSeconds(hours)
        val withoutHours = withoutDays - hoursAsSeconds
        val minutes = TimeUnit.SECONDS.toMinutes(withoutHours)
        val minutesAsSeconds = TimeUnit.MINUTES.toSeconds(minutes)

        val builder = SpannableStringBuilder()
        val hasDays = days != 0L
        val hasHours = hours != 0L
        val hasMinutes = minutes != 0L

        if (hasDays) {
            builder.append(timeSpan.invoke(days.toString()))
            builder.append(prefixSpan.invoke(daysPrefix))
            builder.append(" ")
        }
        // Once a larger unit is shown, the smaller ones follow even when they are zero. For
        // example, 3600 s gives 01 hours and 00 minutes, and 86400 s gives 1 day, 00 hours and 00
        // minutes.
        if (hasHours || hasDays) {
            builder.append(timeSpan.invoke(twoDigits.invoke(hours)))
            builder.append(prefixSpan.invoke(hoursPrefix))
            builder.append(" ")
        }
        if (hasMinutes || hasHours || hasDays) {
            builder.append(timeSpan.invoke(twoDigits.invoke(minutes)))
            // No space follows the last unit, so the result has no trailing whitespace.
            builder.append(prefixSpan.invoke(minutesPrefix))
        }

        return builder
    }
}
