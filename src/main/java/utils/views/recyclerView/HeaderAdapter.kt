/*
 * Wraps another RecyclerView adapter and puts one header row at position 0, shifting every
 * delegate item down by one. Each call that takes a position subtracts one before it reaches the
 * delegate. Each change the delegate reports is re-sent with one added, so both sides agree on
 * where rows are. The header's view type comes from UnicIntGenerator, so onCreateViewHolder can
 * route it to the subclass's createHeaderViewHolder. Binding picks the header by position, while
 * recycling picks it by isHeaderClass.
 */
package utils.views.recyclerView

import android.util.Log
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.Reference
import java.lang.ref.WeakReference

@Suppress("unused")
abstract class HeaderAdapter<HeaderHolder : RecyclerView.ViewHolder, NormalHolder : RecyclerView.ViewHolder>(
    private val delegate: RecyclerView.Adapter<NormalHolder>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TAG = "HeaderAdapter"
    }

    /**
     * Drawn once per instance, so nested or sibling wrappers never clash on the header type.
     */
    private val HEADER_TYPE: Int = UnicIntGenerator.generate()

    /**
     * Keeps weak references to every header holder created, so callers can reach live headers.
     * Nothing here removes entries, so get() can return null.
     */
    val headerHolder = ArrayList<Reference<HeaderHolder>>()

    init {
        setHasStableIds(true)
        delegate.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                notifyDataSetChanged()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                // Delegate position 2 is adapter position 3 here, because the header takes
                // position 0.
                notifyItemRangeChanged(positionStart + 1, itemCount)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                super.onItemRangeChanged(positionStart, itemCount, payload)
                notifyItemRangeChanged(positionStart + 1, itemCount, payload)
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                notifyItemRangeInserted(positionStart + 1, itemCount)
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                super.onItemRangeMoved(fromPosition + 1, toPosition + 1, itemCount)
                if (itemCount > 1)
                    Log.e(TAG, "onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) - еще не реализован!!!")
                // Both ends shift by one: a move from 0 to 4 in the delegate is reported as a move
                // from 1 to 5.
                notifyItemMoved(fromPosition + 1, toPosition + 1)
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                notifyItemRangeRemoved(positionStart + 1, itemCount)
            }
        })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Position 0 is always the header, and any other position maps to the delegate position
        // one lower.
        if (isHeader(position))
            bindHeaderViewHolder(holder as HeaderHolder)
        else
            delegate.onBindViewHolder(holder as NormalHolder, position - 1)
    }

    protected open fun bindHeaderViewHolder(holder: HeaderHolder) {
        // do nothing
    }

    /**
     * With 3 delegate items this returns 4, and the delegate's last item lands at position 3.
     */
    override fun getItemCount(): Int = delegate.itemCount + 1 // один хедер

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == HEADER_TYPE)
            createHeaderViewHolder(parent)
                .also { headerHolder.add(WeakReference(it)) }
        else
            delegate.onCreateViewHolder(parent, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        return if (isHeader(position))
            HEADER_TYPE
        else
            delegate.getItemViewType(position - 1)
    }

    fun isHeader(position: Int) = position == 0

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Recycling has no position to go by, so the holder's class decides which side it is
        // handed to.
        if (isHeaderClass(holder)) {
            @Suppress("UNCHECKED_CAST")
            holder as HeaderHolder
            onHeaderRecycled(holder)
        } else {
            @Suppress("UNCHECKED_CAST")
            holder as NormalHolder
            delegate.onViewRecycled(holder)
        }
    }

    protected open fun onHeaderRecycled(holder: HeaderHolder) {
        // do nothing
    }

    private fun String.log() {
        Log.d(TAG, this)
    }

    protected abstract fun createHeaderViewHolder(parent: ViewGroup): HeaderHolder

    protected abstract fun isHeaderClass(holder: RecyclerView.ViewHolder): Boolean

    /**
     * Ids equal positions, so every delegate row's id shifts by one when a row is inserted or
     * removed above it.
     */
    override fun getItemId(position: Int): Long = position.toLong()
}
