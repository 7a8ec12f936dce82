/*
 * Binds a list of boost purchases to RecyclerView cards, giving each row an icon, a checked icon
 * and a background colour chosen by its position modulo six. The list is either replaced whole or
 * has one entry swapped by id and re-sorted by rank. A click on a card goes from the holder to the
 * adapter's abstract onClickBuy, which a subclass implements. A row gets a check mark when its
 * product rank equals the rank cached in MemoryCache for the user.
 */
package normeto.plus.activities.purchases.fragments.boosts

import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.dorteza.android.common.ViewContext

import java.util.Collections
import java.util.Comparator

import kotlin.properties.Delegates

import normeto.plus.R
import normeto.plus.activities.purchases.entities.BoostPurchase
import normeto.plus.storage.MemoryCache

abstract class BoostPurchasesAdapter(val core: ViewContext) : RecyclerView.Adapter<BoostPurchasesAdapter.ViewHolder>() {

    companion object {
        /**
         * Must not exceed the length of either icon array or the colours array, since all three
         * are indexed by position modulo this value.
         */
        private const val DRAWABLES_COUNT = 6

        private val BOOST_ICONS_IDS = intArrayOf(
                R.drawable.ic_boost_purchase_0,
                R.drawable.ic_boost_purchase_1,
                R.drawable.ic_boost_purchase_2,
                R.drawable.ic_boost_purchase_3,
                R.drawable.ic_boost_purchase_4,
                R.drawable.ic_boost_purchase_5)

        private val CHECKED_ICONS_IDS = intArrayOf(
                R.drawable.ic_boost_purchased_0,
                R.drawable.ic_boost_purchased_1,
                R.drawable.ic_boost_purchased_2,
                R.drawable.ic_boost_purchased_3,
                R.drawable.ic_boost_purchased_4,
                R.drawable.ic_boost_purchased_5)
    }

    /**
     * Read once at construction and indexed the same way as the icon arrays, so the resource array
     * needs at least six entries.
     */
    private val colors = core.context.resources.getIntArray(R.array.boosts_background_colors)
    private val items = ArrayList<BoostPurchase>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The anonymous holder only forwards clicks to the adapter's onClickBuy, so the holder
        // stays unaware of the adapter subclass.
        return object : ViewHolder(core.viewInflater.inflate(R.layout.view_purchase_boost)) {
            override fun onClickBuy(purchase: BoostPurchase, view: View, id: Int) {
                this@BoostPurchasesAdapter.onClickBuy(purchase, view, id)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Styles repeat every six rows; for example, position 13 gives 13 % 6 = 1, the same icons
        // and colour as position 1.
        val i = position % DRAWABLES_COUNT
        holder.setData(items[position], BOOST_ICONS_IDS[i], CHECKED_ICONS_IDS[i], colors[i])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The list keeps the caller's order and is not sorted here.
     */
    fun updateItems(purchases: List<BoostPurchase>) {
        items.clear()
        items.addAll(purchases)
        notifyDataSetChanged()
    }

    fun updateItem(purchase: BoostPurchase) {

        // If no item has the same id, find returns null and nothing is removed, so the purchase is
        // added as a new row.
        items.remove(items.find { it -> it.id == purchase.id })
        items.add(purchase)
        sort()
        notifyDataSetChanged()
    }

    // Orders purchases by ascending access level rank
    private fun sort() {
        // Collections.sort is stable, so an updated item appended above ends up after any existing
        // items with the same rank.
        Collections.sort(items, Comparator<BoostPurchase> { lhs, rhs ->
            val lhsRank = lhs.product.accessLevelProperties.rank
            val rhsRank = rhs.product.accessLevelProperties.rank
            if (lhsRank < rhsRank) -1 else if (lhsRank == rhsRank) 0 else 1
        })
    }

    abstract fun onClickBuy(purchase: BoostPurchase, view: View, id: Int)

    abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val isHotOfferTextView: TextView by lazy { itemView.findViewById<TextView>(R.id.isHotOfferTextView) }
        private val descriptionTextView: TextView by lazy { itemView.findViewById<TextView>(R.id.descriptionTextView) }
        private val titleTextView : TextView by lazy { itemView.findViewById<TextView>(R.id.titleTextView) }
        private val priceTextView : TextView by lazy { itemView.findViewById<TextView>(R.id.priceTextView) }
        private val iconImageView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iconImageView) }
        private val checkImageView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.foregroundImageView) }

        private val cardView: CardView = itemView.findViewById(R.id.cardView)
        // Reading this before setData throws IllegalStateException. The click listener reads it
        // only on click, after the holder has been bound.
        private var data: BoostPurchase by Delegates.notNull()
        private var icon: Int = 0
        private var check: Int = 0
        private var color: Int = 0

        init {
            // The holder's adapterPosition is passed as the id argument of onClickBuy.
            cardView.setOnClickListener { view -> onClickBuy(data, view, adapterPosition) }

        }

        protected abstract fun onClickBuy(purchase: BoostPurchase, view: View, id: Int)

        private val isCurrentRank: Boolean
            get() {
                // Yields false when the cached properties or their rank are null, so no row is
                // checked before the user's level is known.
                val rank = MemoryCache.userAccessLevelProperties?.accessLevelProperties?.rank ?: return false
                return rank == data.product.accessLevelProperties.rank
            }

        fun setData(data: BoostPurchase, icon: Int, check: Int, color: Int) {
            this.data = data
            this.icon = icon
            this.check = check
            this.color = color
            updateView()
        }


        private fun updateView() {

            with(titleTextView) {

                val text = data.title

                // A null title clears the text, so a recycled view never keeps the previous row's
                // title. Otherwise the title is parsed as HTML.
                when (text) {
                    null -> setText("")
                    else -> {
                        val htmlText = Html.fromHtml(text)
                        setText(htmlText, TextView.BufferType.SPANNABLE)
                    }
                }
            }

            with(descriptionTextView) {

                val text = data.description

                when (text) {
                    null -> setText("")
                    else -> {
                        val htmlText = Html.fromHtml(text)
                        setText(htmlText, TextView.BufferType.SPANNABLE)
                    }
                }
            }

            // Set in both branches so that recycled holders do not keep the previous row's badge
            // state.
            if (data.product.isHotOffer) isHotOfferTextView.visibility = View.VISIBLE else
                isHotOfferTextView.visibility = View.GONE

            // Consumed purchases show their price; all other purchases show the confirm string.
            if(data.isConsumed) {
                priceTextView.text = data.price
            }
            else {
                priceTextView.setText(R.string.confirm)
            }

            // The check image is hidden in the else branch so that a recycled holder does not show
            // a stale check mark.
            if (isCurrentRank) {
                checkImageView.setImageResource(check)
                checkImageView.visibility = View.VISIBLE
            } else {
                checkImageView.visibility = View.GONE
            }

            iconImageView.setImageResource(icon)
            cardView.setCardBackgroundColor(color)
        }
    }
}
