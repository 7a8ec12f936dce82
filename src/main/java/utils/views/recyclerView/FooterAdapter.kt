/*
 * Wraps another RecyclerView adapter and appends one footer row after all of its items. The
 * delegate's rows keep their own positions, so position-based calls and change notices pass
 * through unchanged, and the footer always sits at index delegate.itemCount. The footer gets a
 * view type from UnicIntGenerator, which lets onCreateViewHolder tell it apart from the delegate's
 * types. Subclasses create the footer holder and supply the isFooterClass test that binding and
 * recycling use to route holders.
 */
package utils.views.recyclerView

import android.util.Log
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.Reference
import java.lang.ref.WeakReference

@Suppress("unused")
abstract class FooterAdapter<FooterHolder : RecyclerView.ViewHolder, NormalHolder : RecyclerView.ViewHolder>(
    private val delegate: RecyclerView.Adapter<NormalHolder>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TAG = "FooterAdapter"
    }

    /**
     * Drawn once per instance, so two wrappers in one list never share a footer type.
     */
    private val FOOTER_TYPE: Int = UnicIntGenerator.generate()

    /**
     * Holds a weak reference to each footer holder as it is created, so callers can reach live
     * footers without keeping recycled ones alive. Entries are never removed here, so get() may
     * return null.
     */
    val footerHolder = ArrayList<Reference<FooterHolder>>()

    init {
        setHasStableIds(true)
        // The delegate's positions match this adapter's positions, so each change is forwarded
        // with the same numbers. The footer shifts along with inserts and removals without a
        // notice of its own.
        delegate.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                notifyDataSetChanged()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                notifyItemRangeChanged(positionStart, itemCount)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                super.onItemRangeChanged(positionStart, itemCount, payload)
                notifyItemRangeChanged(positionStart, itemCount, payload)
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                notifyItemRangeInserted(positionStart, itemCount)
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount)
                if (itemCount > 1)
                    Log.e(TAG, "onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) - еще не реализован!!!")
                notifyItemMoved(fromPosition, toPosition)
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                notifyItemRangeRemoved(positionStart, itemCount)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // createViewHolder, unlike onCreateViewHolder, also records the view type on the
        // delegate's holder.
        return if (viewType == FOOTER_TYPE) createFooterViewHolder(parent).also { footerHolder.add(WeakReference(it)) } else delegate.createViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer rows are picked by holder class, not by position, so isFooterClass must match
        // only holders made by createFooterViewHolder.
        if (isFooterClass(holder))
            bindFooterViewHolder(holder as FooterHolder)
        else
            delegate.onBindViewHolder(holder as NormalHolder, position)
    }

    protected open fun bindFooterViewHolder(holder: FooterHolder) {
        // do nothing
    }

    /**
     * With 3 delegate items this returns 4, and the footer sits at position 3.
     */
    override fun getItemCount(): Int = delegate.itemCount + 1 // один Footer

    override fun getItemViewType(position: Int): Int {
        return if (isFooter(position))
            FOOTER_TYPE
        else
            delegate.getItemViewType(position)
    }

    fun isFooter(position: Int): Boolean {
        return delegate.itemCount == position
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (isFooterClass(holder)) {
            @Suppress("UNCHECKED_CAST") holder as FooterHolder
            onFooterRecycled(holder)
        } else {
            delegate.onViewRecycled(holder as NormalHolder)
        }
    }

    protected abstract fun createFooterViewHolder(parent: ViewGroup): FooterHolder

    protected abstract fun isFooterClass(holder: RecyclerView.ViewHolder): Boolean

    protected open fun onFooterRecycled(holder: FooterHolder) {
        // do nothing
    }

    /**
     * Ids equal positions, so with stable ids on, the footer's id changes whenever the delegate's
     * item count does.
     */
    override fun getItemId(position: Int): Long = position.toLong()
}
