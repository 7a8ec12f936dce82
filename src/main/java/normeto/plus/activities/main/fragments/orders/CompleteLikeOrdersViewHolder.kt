/*
 * Renders a completed like order into a card row. It shows the gotLikes count and the post image,
 * circle-cropped through Glide, or only the placeholder when isShouldLoadPhotos is false. Below a
 * completed_at title it shows lastModificationTime, as hours, minutes and seconds for the current
 * day and as day, month and year otherwise. Tapping or long-pressing the card passes the bound
 * order and adapter position to the inherited newOrder or open.
 */
package normeto.plus.activities.main.fragments.orders

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dorteza.android.helpers.TypefaceHelper
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

import normeto.plus.R

import utils.SpannableTools
import utils.extentions.findLazy

abstract class CompleteLikeOrdersViewHolder(view: View) :
	NewLikeOrderViewHolder(view) {

	companion object {
		/**
		 * Both patterns use underscores as separators, so update can split the output into three
		 * parts: 14:05:09 formats to 14_05_09 and splits to 14, 05, 09. Every holder shares these
		 * formatters.
		 */
		private val TODAY_DATE_FORMAT = SimpleDateFormat("HH_mm_ss", Locale.getDefault())
		private val ELSE_DATE_FORMAT = SimpleDateFormat("d_MMM_yyyy", Locale.getDefault())

		/**
		 * True only when both year and day of year match in the default-locale calendar, so the
		 * same day in another year does not count as today.
		 */
		private fun isToday(time: Long): Boolean {
			val now = GregorianCalendar.getInstance(Locale.getDefault())
			val target = GregorianCalendar.getInstance(Locale.getDefault()).apply { timeInMillis = time }
			return now.get(Calendar.YEAR) == target.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR)
		}
	}

	private val title by lazy { context.getString(R.string.completed_at) }

	private val hoursPrefix by lazy { context.getString(R.string.time_hours) }
	private val minutesPrefix by lazy { context.getString(R.string.time_min) }
	private val secondsPrefix by lazy { context.getString(R.string.time_sec) }

	private val postImageView: ImageView = itemView.findViewById(R.id.postImageView)
	private val timeTextView: TextView by findLazy(R.id.timeTextView)
	private val likesTextView: TextView by findLazy(R.id.likesTextView)

	private val context: Context get() = itemView.context

	/**
	 * The listeners are set once per holder and read order only when clicked, so they act on the
	 * order bound last and do nothing while it is null. The long-click handler returns true to
	 * consume the event.
	 */
	init {
		val cardView: CardView = itemView.findViewById(R.id.cardView)
		cardView.setOnLongClickListener { order?.apply { open(adapterPosition, this) }; true }
		cardView.setOnClickListener { order?.apply { newOrder(adapterPosition, this) } }
	}

	override fun update(order: LikeOrder) {
		likesTextView.text = order.gotLikes.toString()
		// Clears any request left from an earlier bind of this recycled holder, so a previous
		// order's image cannot finish loading into this view.
		Glide.with(postImageView).clear(postImageView)
		if (isShouldLoadPhotos) Glide.with(postImageView)
			.load(order.likeBid.displayURL)
			.apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.light_placeholder_circle).circleCrop()).into(postImageView)
		else Glide.with(itemView.context).load(R.drawable.light_placeholder_circle).apply(RequestOptions().circleCrop()).into(postImageView)

		// Picks the pattern with isToday, splits on underscores and styles each piece, adding unit
		// suffixes for today and spaces for older dates.
		val string: CharSequence = order.lastModificationTime.let { time ->
			if (isToday(time))
				TODAY_DATE_FORMAT.format(time).split("_").let {
					SpannableStringBuilder()
						.append(it[0].applyTimeStyle())
						.append(hoursPrefix.applyPrefixStyle())
						.append(" ")
						.append(it[1].applyTimeStyle())
						.append(minutesPrefix.applyPrefixStyle())
						.append(" ")
						.append(it[2].applyTimeStyle())
						.append(secondsPrefix.applyPrefixStyle())
				}
			else
				ELSE_DATE_FORMAT.format(time).split("_").let {
					SpannableStringBuilder()
						.append(it[0].applyDayStyle())
						.append(" ")
						.append(it[1].applyMonthStyle())
						.append(" ")
						.append(it[2].applyYearStyle())
				}
		}
		timeTextView.setText(SpannableStringBuilder()
			.append(title.applyTitleStyle())
			.append("\n")
			.append(string)
			, TextView.BufferType.SPANNABLE
		)
	}

	/**
	 * Unit suffixes are light and drawn at 60 percent size, so the numbers stand out.
	 */
	private fun String.applyPrefixStyle(): Spannable =
		let { SpannableTools.with(it).typeface(TypefaceHelper.getTypeface("RobotoTTF/Roboto-Light.ttf")).scale(0.6f).get() }

	private fun String.applyTimeStyle(): Spannable =
		let { SpannableTools.with(it).typeface(TypefaceHelper.getTypeface("RobotoTTF/Roboto-Medium.ttf")).get() }

	private fun String.applyDayStyle(): Spannable =
		let { SpannableTools.with(it).typeface(TypefaceHelper.getTypeface("RobotoTTF/Roboto-Medium.ttf")).get() }

	private fun String.applyMonthStyle(): Spannable =
		let { SpannableTools.with(it).typeface(TypefaceHelper.getTypeface("RobotoTTF/Roboto-Light.ttf")).scale(0.9f).get() }

	private fun String.applyYearStyle(): Spannable =
		let { SpannableTools.with(it).typeface(TypefaceHelper.getTypeface("RobotoTTF/Roboto-Medium.ttf")).scale(0.9f).get() }

	private fun String.applyTitleStyle(): Spannable =
		let { SpannableTools.with(it).scale(0.7f).typeface(TypefaceHelper.getTypeface("RobotoTTF/Roboto-Medium.ttf")).get() }

	private fun getString(id: Int) = id.let { context.getString(it) }


}
