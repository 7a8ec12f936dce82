/*
 * Extends the inherited order binding with a status line that shows like progress as the got
 * count, the out_of word and the needed count, each styled on its own.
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

import normeto.plus.R
import normeto.plus.base.fragments.BaseFragment

import utils.SpannableTools

class IncompleteLikeOrderViewHolder(itemView: View, listener: LikeOrderViewHolder.Listener) :
	LikeOrderViewHolder(itemView, listener) {

	/**
	 * Lazy, so the resource is read on the first bind. toLowerCase without a locale argument uses
	 * the default locale.
	 */
	val prefix by lazy { context.getString(R.string.out_of).toLowerCase() }
	val statusTextView: TextView = itemView.findViewById(R.id.statusTextView)
	val context: Context = itemView.context

	/**
	 * The base binding runs first, then the status text is set: with 40 likes got of 100 needed it
	 * reads 40, the lowercased out_of string, then 100.
	 */
	override fun setOrder(position: Int, order: LikeOrder, fragment: BaseFragment) {
		super.setOrder(position, order, fragment)
		statusTextView.setText(SpannableStringBuilder()
			.append(order.gotLikes.toString().applyCounterStyle())
			.append(" ")
			.append(prefix.applyPrefixStyle())
			.append(" ")
			.append(order.likeBid.needLikes.toString().applyCounterStyle())
			, TextView.BufferType.SPANNABLE
		)
	}

	private fun String.applyCounterStyle(): Spannable =
		let { SpannableTools.with(it).typeface(TypefaceHelper.getTypeface("RobotoTTF/Roboto-Medium.ttf")).color(getColor(R.color.white)).get() as Spannable }

	/**
	 * The joining word is light, in the white_transparent_75 color and at 60 percent size, unlike
	 * the white medium counters.
	 */
	private fun String.applyPrefixStyle(): Spannable =
		let { SpannableTools.with(it).typeface(TypefaceHelper.getTypeface("RobotoTTF/Roboto-Light.ttf")).color(getColor(R.color.white_transparent_75)).scale(0.6f).get() as Spannable }

	private fun getString(res: Int) = context.getString(res)
	private fun getColor(id: Int) = ContextCompat.getColor(context, id)

}
