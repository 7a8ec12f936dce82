/*
 * Binds a completed like order into a row by building a two-line styled label in timeTextView: the
 * order's like count with a lowercased title, then the order's last modification time. setOrder
 * formats that time with one of two formatters shared by all holders, picked by whether the time
 * falls on the current calendar day. It splits the result on underscores and wraps each piece in
 * its own span style. Localized strings and the text view are looked up lazily from itemView's
 * context on first use, then reused by that holder.
 */
package normeto.plus.activities.main.fragments.orders

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dorteza.android.helpers.TypefaceHelper
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

import normeto.plus.R
import normeto.plus.base.fragments.BaseFragment

import utils.SpannableTools

class CompleteLikeOrderViewHolder(itemView: View, listener: LikeOrderViewHolder.Listener) :
        LikeOrderViewHolder(itemView, listener) {
    companion object {
        /**
         * Underscores separate the fields so setOrder can split them into exactly three parts and
         * style each one separately.
         */
        private val TODAY_DATE_FORMAT = SimpleDateFormat("HH_mm_ss", Locale.getDefault())
        private val ELSE_DATE_FORMAT = SimpleDateFormat("d_MMM_yyyy", Locale.getDefault())

        // Same year and same day of year as the current moment.
        private fun isToday(time: Long): Boolean {
            // Both calendars use the default time zone, so the "today" test follows device-local
            // days rather than UTC.
            val calendar = GregorianCalendar.getInstance(Locale.getDefault())
            val toCheck = GregorianCalendar.getInstance(Locale.getDefault()).apply {
                timeInMillis = time
            }
            return calendar[Calendar.YEAR] == toCheck[Calendar.YEAR]
                    && calendar[Calendar.DAY_OF_YEAR] == toCheck[Calendar.DAY_OF_YEAR]
        }
    }

    private val timeTextView: TextView by lazy {
        itemView.findViewById<View>(R.id.timeTextView) as TextView
    }

    private val context: Context
        get() = itemView.context

    /**
     * Resolved once per holder, then reused for every order bound to it.
     */
    private val title: String by lazy {
        context.getString(R.string.completed_at).toLowerCase()
    }

    override fun setOrder(position: Int, order: LikeOrder, fragment: BaseFragment) {
        // The base binding runs first; this override then only sets the time label.
        super.setOrder(position, order, fragment)
        val time = order.lastModificationTime
        val timePart: CharSequence
        // Times from today show hours, minutes and seconds; any other day shows day, month and
        // year.
        if (isToday(time)) {
            // For a time of 14:05:09 the formatter yields "14_05_09", giving parts 14, 05 and 09.
            // These become "14", then the hours suffix, a space, "05", the minutes suffix, a
            // space, "09" and the seconds suffix.
            val parts = TODAY_DATE_FORMAT.format(time).split("_")
            val h = parts[0]
            val m = parts[1]
            val s = parts[2]
            timePart = SpannableStringBuilder()
                    .append(applyTimeStyle(h))
                    .append(applyPrefixStyle(hoursPrefix))
                    .append(" ")
                    .append(applyTimeStyle(m))
                    .append(applyPrefixStyle(minutesPrefix))
                    .append(" ")
                    .append(applyTimeStyle(s))
                    .append(applyPrefixStyle(secondsPrefix))
        } else {
            // The month comes from the "MMM" pattern, so its text follows the default locale.
            val parts = ELSE_DATE_FORMAT.format(time).split("_")
            val d = parts[0]
            val m = parts[1]
            val y = parts[2]
            timePart = SpannableStringBuilder()
                    .append(applyDayStyle(d))
                    .append(" ")
                    .append(applyMonthStyle(m))
                    .append(" ")
                    .append(applyYearStyle(y))
        }
        // With gotLikes 12 the first line reads "(12) " followed by the lowercased title, then a
        // newline and the time part.
        val description: Spannable = SpannableStringBuilder().append(
                applyTitleStyle("(${order.gotLikes}) $title")
        ).append("\n").append(timePart)
        // BufferType.SPANNABLE makes the view hold a Spannable copy of the text with the typeface,
        // color and scale spans.
        timeTextView.setText(description, TextView.BufferType.SPANNABLE)
    }

    private val hoursPrefix: String by lazy {
        context.getString(R.string.time_hours)
    }
    private val minutesPrefix: String by lazy {
        context.getString(R.string.time_min)
    }
    private val secondsPrefix: String by lazy {
        context.getString(R.string.time_sec)
    }

    /**
     * Unit suffixes are drawn lighter, semi-transparent and at 0.6 scale, so the digits stand out.
     */
    private fun applyPrefixStyle(text: String): Spannable =
            SpannableTools.with(text).typeface(TypefaceHelper.getTypeface("RobotoTTF/Roboto-Light.ttf"))
                    .color(getColor(R.color.white_transparent_75))
                    .scale(0.6f)
                    .get()

    private fun applyTimeStyle(data: String): Spannable =
            SpannableTools.with(data).typeface(TypefaceHelper.getTypeface("RobotoTTF/Roboto-Medium.ttf"))
                    .color(getColor(R.color.white)).get()

    private fun applyDayStyle(data: String): Spannable =
            SpannableTools.with(data).typeface(TypefaceHelper.getTypeface("RobotoTTF/Roboto-Medium.ttf"))
                    .color(getColor(R.color.white)).get()

    private fun applyMonthStyle(data: String): Spannable =
            SpannableTools.with(data).typeface(TypefaceHelper.getTypeface("RobotoTTF/Roboto-Light.ttf"))
                    .color(getColor(R.color.white))
                    .scale(0.9f).get()

    private fun applyYearStyle(data: String): Spannable =
            SpannableTools.with(data).typeface(TypefaceHelper.getTypeface("RobotoTTF/Roboto-Medium.ttf"))
                    .color(getColor(R.color.white))
                    .scale(0.9f).get()

    /**
     * The title line is drawn at 0.7 scale in the same semi-transparent white as the unit
     * suffixes.
     */
    private fun applyTitleStyle(data: String): Spannable =
            SpannableTools.with(data).scale(
                    0.7f
            ).color(getColor(R.color.white_transparent_75))
                    .typeface(TypefaceHelper.getTypeface("RobotoTTF/Roboto-Medium.ttf"))
                    .get()

    /**
     * Colors are resolved through ContextCompat against the current itemView context.
     */
    private fun getColor(id: Int) = ContextCompat.getColor(context, id)
    private fun getString(id: Int) = context.getString(id)
}
