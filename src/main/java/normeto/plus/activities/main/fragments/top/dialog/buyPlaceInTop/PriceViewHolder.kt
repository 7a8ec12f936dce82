/*
 * Binds one TopPrice into a recycler row. The row shows the take-off percentage, the price with an
 * inline crystal icon, the duration and the row's position. Each child view is looked up on first
 * access and gets its typeface once, so later rebinds reuse the same views. fill builds the spans
 * and hands the seconds value to a TimeViewPresenter that is created lazily. gone and show toggle
 * the inner container rather than the item view.
 */
package normeto.plus.activities.main.fragments.top.dialog.buyPlaceInTop

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorteza.android.helpers.TypefaceHelper
import com.dorteza.android.helpers.VectorDrawableCompatHelper
import com.prinevo.neutrinosdk.server.workers.top.data.TopPrice
import normeto.plus.R
import utils.SpannableTools

class PriceViewHolder(val theme: Resources.Theme, itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Holds the last price bound by fill and is overwritten on every rebind.
     */
    private var price: TopPrice? = null

    /**
     * Looks up the id inside this row only and returns a plain View; the lazy fields below cast it
     * to TextView.
     */
    private fun find(res: Int) = itemView.findViewById<View>(res)

    private fun getColor(res: Int) = ContextCompat.getColor(context, res)

    private fun getString(res: Int) = context.getString(res)

    private val containerRelativeLayout by lazy {
        find(R.id.containerRelativeLayout)
    }
    /**
     * Hidden at first lookup. fill later writes its text but never changes its visibility.
     */
    private val pricePositionTextView by lazy {
        find(R.id.pricePositionTextView).also {
            it as TextView
            it.visibility = View.GONE
            TypefaceHelper.applyTypeface("RobotoTTF/RobotoCondensed-Light.ttf", it)
        } as TextView
    }
    private val timeTextView by lazy {
        find(R.id.timeTextView).also {
            it as TextView
            TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Medium.ttf", it)
        } as TextView
    }
    private val priceTextView by lazy {
        find(R.id.priceTextView).also {
            it as TextView
            TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Light.ttf", it)
        } as TextView
    }
    private val takeOffTextView by lazy {
        find(R.id.takeOffTextView).also {
            it as TextView
            TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Light.ttf", it)
        } as TextView
    }

    /**
     * Built once per holder, with the hour and minute prefixes and the two colours. The first call
     * to fill is what creates it.
     */
    private val timePresenter by lazy {
        timeTextView.let {
            TimeViewPresenter(it,
                    getString(R.string.time_prefix_hours),
                    getString(R.string.time_prefix_minutes),
                    getColor(R.color.primary_dark),
                    getColor(R.color.primary))
        }
    }

    fun fill(price: TopPrice, position: Int, count: Int) {
        this.price = price

        // For example, takeOff 15 gives the uppercased take-off label, then ": ", then "15%" in
        // the accent colour.
        takeOffTextView.apply {
            setText(SpannableStringBuilder().apply {
                getString(R.string.take_off)
                        .toUpperCase()
                        .let(this::append)
                append(": ")
                "${price.takeOff}%"
                        .let { SpannableTools.color(it, getColor(R.color.accent)) }
                        .let(this::append)
            }, TextView.BufferType.SPANNABLE)
        }
        priceTextView.apply {
            // For example, price 300 gives "300 [icon]". The "[icon]" token is passed to
            // SpannableTools.withImage together with the crystal drawable.
            setText(SpannableTools.withImage("${price.price} [icon]", "[icon]", crystalIcon),
                    TextView.BufferType.SPANNABLE)
        }
        timePresenter.update(price.seconds)
        pricePositionTextView.apply {
            // For example, position 3 and count 10 show "3/10".
            text = "${position}/${count}"
        }
    }

    /**
     * A getter, so each access fetches the drawable again using the holder's theme.
     */
    private val crystalIcon: Drawable
        get() = VectorDrawableCompatHelper.get(R.drawable.ic_crystal_accent_24dp, theme, true)

    fun gone() {
        containerRelativeLayout.visibility = View.GONE
    }

    fun show() {
        containerRelativeLayout.visibility = View.VISIBLE
    }

    interface Listener {
        fun onClick(price: TopPrice)
    }

    /**
     * Comes from the item view, and getColor and getString resolve their resources through it.
     */
    private val context: Context
        get() = itemView.context
}
