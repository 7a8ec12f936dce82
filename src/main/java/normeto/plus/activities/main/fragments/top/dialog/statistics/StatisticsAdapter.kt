/*
 * Shows a list of title and content text pairs in a RecyclerView. update replaces the whole
 * backing list and rebinds every row. Each row view comes from the injected Inflater, and
 * ViewHolder.fill writes both texts, keeping their spans when the text is Spannable.
 */
package normeto.plus.activities.main.fragments.top.dialog.statistics

import android.text.Spannable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

import normeto.plus.R

/**
 * A short alias for the adapter's ViewHolder, used in the generic parameter and the override
 * signatures.
 */
private typealias T = StatisticsAdapter.ViewHolder

class StatisticsAdapter(val inflater: Inflater) : RecyclerView.Adapter<T>() {

    /**
     * Supplies row views from a layout id; the adapter passes it only view_top_statistic_item,
     * whose views must contain titleTextView and contentTextView.
     */
    interface Inflater {
        fun inflate(res: Int): View
    }

    data class ItemData(
            val title: CharSequence,
            val content: CharSequence)

    /**
     * The adapter's own list: update copies the caller's items into it, so later changes to the
     * caller's list do not reach the adapter.
     */
    private val items = ArrayList<ItemData>()
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looks a child view up on first access and caches it, so each id is searched at most once
         * per holder.
         */
        private fun <T : View> findLazy(@IdRes res: Int) : Lazy<T> = lazy { this@ViewHolder.itemView.findViewById<T>(res) }

        private val titleTextView by findLazy<TextView>(R.id.titleTextView)
        private val contentTextView by findLazy<TextView>(R.id.contentTextView)

        fun fill(data: ItemData) {
            // Spannable text is set with BufferType.SPANNABLE so the TextView keeps its spans;
            // plain text goes through the text property.
            if(data.title is Spannable) {
                titleTextView.setText(data.title, TextView.BufferType.SPANNABLE)
            }else {
                titleTextView.text = data.title
            }
            if(data.content is Spannable) {
                contentTextView.setText(data.content, TextView.BufferType.SPANNABLE)
            }else {
                contentTextView.text = data.content
            }
        }
    }

    fun update(item: List<ItemData>) {
        items.clear()
        items.addAll(item)
        // Every row is rebound, since no per-item difference is computed.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): T =
            T(inflater.inflate(R.layout.view_top_statistic_item))

    override fun onBindViewHolder(holder: T, position: Int) = holder.fill(items[position])
}
