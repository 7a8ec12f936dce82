/*
 * Shows like orders in a RecyclerView as two stacked sections, incomplete orders first and
 * complete ones after, each led by its own header row. setItems splits the orders by isComplete
 * between two inner adapters. Each outer position-based call (binding, ids, view types) subtracts
 * the first section's row count to get a local position in the second section. Header counts are
 * pushed through per-section observables, and row and header actions go up to the abstract
 * callbacks; onDestroy clears both lists and drops the header subscriptions.
 */
package normeto.plus.activities.main.fragments.orders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorteza.android.common.ViewContext
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder

import normeto.plus.R

import utils.proxies.ObservableWrapper
import utils.proxies.WeakWrapper
import utils.views.recyclerView.UnicIntGenerator

abstract class NewLikeOrdersAdapter(private val core: ViewContext) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchHelperAdapter {

    /**
     * Four view types and two header ids are drawn from UnicIntGenerator for each adapter
     * instance; onCreateViewHolder tells the sections apart only by comparing against these
     * values.
     */
    private val HEADER_1_TYPE = UnicIntGenerator.generate()
    private val HEADER_2_TYPE = UnicIntGenerator.generate()
    private val ITEM_1_TYPE = UnicIntGenerator.generate()
    private val ITEM_2_TYPE = UnicIntGenerator.generate()
    private val HEADER_ITEM_1_ID = UnicIntGenerator.generate().toLong()
    private val HEADER_ITEM_2_ID = UnicIntGenerator.generate().toLong()

    private val delegate1 = DelegateAdapter1()
    private val delegate2 = DelegateAdapter2()

    /**
     * onItemDismiss updates a header's count by calling setAmountOfOrders on the wrapper's
     * observable; the header view holders are subscribed to it in createHeaderViewHolder, so the
     * title changes without rebinding the header row.
     */
    private val observableWrapper1 = ObservableWrapper<Header>(Header::class.java)
    private val observableWrapper2 = ObservableWrapper<Header>(Header::class.java)

    init {
        // Row ids come from order ids and header ids from HEADER_ITEM_1_ID and HEADER_ITEM_2_ID,
        // which lets RecyclerView keep rows matched across notifyDataSetChanged.
        setHasStableIds(true)
    }

    /**
     * Removes the swiped order from its section, hands it to delete, and then issues the matching
     * removal notifications, including the header row when the section ends up empty.
     */
    override fun onItemDismiss(position: Int) {
        // Position 0 is a header row whichever section is present, so nothing is removed.
        if (position == 0) {
            return
        }

        // The arithmetic below counts the header in each section's itemCount: a position equal to
        // this count is the complete-section header and falls through untouched, and order index =
        // position - 1.
        val amountOfIncompleteOrders = delegate1.itemCount
        if (position < amountOfIncompleteOrders) {
            val order = delegate1.deleteByPosition(position - 1)
            delete(order)

            // A count of 2 means a header plus this last order, so position is 1 and rows 0 and 1
            // are removed together, dropping the now empty section's header.
            if (amountOfIncompleteOrders == 2) {
                notifyItemRangeRemoved(position - 1, 2)
            } else {
                notifyItemRemoved(position)
                // itemCount is read after the removal, so it is one lower. For example, 4 rows
                // (header plus 3 orders) become 3, and the header shows 2.
                observableWrapper1.observable.setAmountOfOrders(delegate1.itemCount - 1)
            }

        } else if (position == amountOfIncompleteOrders) {
            // ignore
        } else {
            val amountOfCompleteOrders = delegate2.itemCount

            // Example: 3 incomplete rows and 2 complete rows, and position 4 is swiped. pos is 1,
            // complete order 0 is removed, and since the count was 2 the range 3..4 removes that
            // order and its header.
            val pos = position - amountOfIncompleteOrders
            val order = delegate2.deleteByPosition(pos - 1)
            delete(order)

            if (amountOfCompleteOrders == 2) {
                notifyItemRangeRemoved(position - 1, 2)
            } else {
                notifyItemRemoved(position)
                observableWrapper2.observable.setAmountOfOrders(delegate2.itemCount - 1)
            }
        }
    }

    /**
     * Only order rows can be swiped; both header holder types return false.
     */
    override fun canRemoved(holder: RecyclerView.ViewHolder?): Boolean {
        if (holder is CompleteLikeOrdersViewHolder) {
            return true
        } else if (holder is NewIncompleteLikeOrderViewHolder) {
            return true
        }
        return false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == HEADER_1_TYPE || viewType == ITEM_1_TYPE) {
            return delegate1.onCreateViewHolder(parent, viewType)
        } else if (viewType == HEADER_2_TYPE || viewType == ITEM_2_TYPE) {
            return delegate2.onCreateViewHolder(parent, viewType)
        }
        // A view type not generated by this adapter instance has no holder to create.
        throw IllegalStateException()
    }

    /**
     * Rebases the position onto the second section when it lies past the first section's rows.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val amountOfIncompleteOrders = delegate1.itemCount
        if (position < amountOfIncompleteOrders) {
            delegate1.onBindViewHolder(holder, position)
        } else {
            val pos = position - amountOfIncompleteOrders
            delegate2.onBindViewHolder(holder, pos)
        }
    }

    /**
     * The first section's header exists only when that section has rows, and then it is always at
     * 0.
     */
    fun isHeader1(position: Int): Boolean =
        delegate1.itemCount != 0 && position == 0

    /**
     * The second header sits at 0 when the first section is empty, or else right after the first
     * section's rows. When both sections are empty, no position is a header.
     */
    fun isHeader2(position: Int): Boolean {
        val itemCount1 = delegate1.itemCount
        val itemCount2 = delegate2.itemCount

        if (itemCount1 == 0) {
            if (itemCount2 != 0) {
                return position == 0
            }
        } else {
            return position == itemCount1
        }
        return false
    }

    /**
     * Clears the complete section and notifies its whole row range, header included, which starts
     * right after the first section's rows. It does not call the abstract
     * deleteAllCompleteOrders(amount).
     */
    fun deleteAllCompleteOrders() {
        val itemCount1 = delegate1.itemCount
        val itemCount2 = delegate2.itemCount

        if (itemCount2 != 0) {
            delegate2.deleteAll()
            notifyItemRangeRemoved(itemCount1, itemCount2)
        }
    }

    /**
     * Filtering keeps the incoming order within each section. Both lists are replaced, so only a
     * full data-set change is reported.
     */
    fun setItems(orders: List<LikeOrder>) {
        delegate1.setItems((orders.filter { !it.isComplete }))
        delegate2.setItems((orders.filter { it.isComplete }))
        notifyDataSetChanged()
    }

    /**
     * Removes an order with this id from whichever section holds it; no change notification is
     * issued here.
     */
    fun deleteById(id: Int) {
        delegate1.deleteById(id)
        delegate2.deleteById(id)
    }

    /**
     * Clears both lists and unsubscribes every header view holder from the observables.
     */
    fun onDestroy() {
        delegate1.onDestroy()
        delegate2.onDestroy()

        observableWrapper1.unsubscribeAll()
        observableWrapper2.unsubscribeAll()
    }

    override fun getItemId(position: Int): Long {
        val amountOfIncompleteOrders = delegate1.itemCount
        if (position < amountOfIncompleteOrders) {
            return delegate1.getItemId(position)
        } else {
            val pos = position - amountOfIncompleteOrders
            return delegate2.getItemId(pos)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val amountOfIncompleteOrders = delegate1.itemCount
        if (position < amountOfIncompleteOrders) {
            return delegate1.getItemViewType(position)
        } else {
            val pos = position - amountOfIncompleteOrders
            return delegate2.getItemViewType(pos)
        }
    }

    /**
     * Inflates the layout through the ViewContext's inflater, with no parent given.
     */
    private fun inflate(id: Int) =
        core.viewInflater.inflate(id)

    /**
     * Callbacks for the concrete subclass. Row holders forward newOrder, open and delete here, and
     * the complete-section header's delete button calls deleteAllCompleteOrders with the current
     * number of complete orders.
     */
    abstract fun newOrder(order: LikeOrder)
    abstract fun open(adapterPosition: Int, order: LikeOrder)
    abstract fun delete(order: LikeOrder)
    abstract fun deleteAllCompleteOrders(amount: Int)

    /**
     * Each delegate's itemCount already includes its header row when it has one, so the sum is the
     * full row count.
     */
    override fun getItemCount(): Int {
        val amountOfIncompleteOrders = delegate1.itemCount
        val amountOfCompleteOrders = delegate2.itemCount
        return amountOfIncompleteOrders + amountOfCompleteOrders
    }

    private inner class DelegateAdapter1 : AbsInnerAdapter<IncompleteOrderHeaderVH, NewIncompleteLikeOrderViewHolder>(HEADER_1_TYPE, ITEM_1_TYPE, HEADER_ITEM_1_ID) {

        override fun bindHeader(holder: IncompleteOrderHeaderVH) {
            // The title shows the number of orders, not the number of rows.
            holder.setAmountOfOrders(getItems().size)
        }

        override fun bindItem(holder: NewIncompleteLikeOrderViewHolder, position: Int) {
            val order = getItems()[position]
            holder.fill(order)
        }

        override fun createHeaderViewHolder(): IncompleteOrderHeaderVH {
            val header = IncompleteOrderHeaderVH(inflate(R.layout.view_like_orders_incomplete_header))
            // The header is subscribed through a WeakWrapper. When its listener is invoked with a
            // Header, it removes that Header from the same wrapper.
            observableWrapper1.subscribe(WeakWrapper.createTyped(header, Header::class.java, object : WeakWrapper.Listener<Header> {
                override fun call(obj: Header) {
                    observableWrapper1.unsubscribe(obj)
                }
            }))
            return header
        }

        /**
         * Row actions are forwarded to the outer callbacks; delete here only reports the order and
         * does not remove the row from the list.
         */
        override fun createItemViewHolder(): NewIncompleteLikeOrderViewHolder =
            object : NewIncompleteLikeOrderViewHolder(core, inflate(R.layout.view_like_order_incomplete)) {
                override fun newOrder(adapterPosition: Int, order: LikeOrder) {
                    this@NewLikeOrdersAdapter.newOrder(order)
                }

                override fun open(adapterPosition: Int, order: LikeOrder) {
                    this@NewLikeOrdersAdapter.open(adapterPosition, order)
                }

                override fun delete(adapterPosition: Int, order: LikeOrder) {
                    this@NewLikeOrdersAdapter.delete(order)
                }
            }

    }

    private inner class DelegateAdapter2 : AbsInnerAdapter<CompleteOrdersHeaderVH, CompleteLikeOrdersViewHolder>(HEADER_2_TYPE, ITEM_2_TYPE, HEADER_ITEM_2_ID) {

        override fun bindHeader(holder: CompleteOrdersHeaderVH) {
            holder.setAmountOfOrders(getItems().size)
        }

        override fun bindItem(holder: CompleteLikeOrdersViewHolder, position: Int) {
            val order = getItems()[position]
            holder.fill(order)
        }

        override fun createHeaderViewHolder(): CompleteOrdersHeaderVH {
            val header = object : CompleteOrdersHeaderVH(inflate(R.layout.view_like_orders_complete_header)) {
                override fun deleteAll() {
                    // Passes the current count of complete orders, e.g. 5, to the outer callback;
                    // the list itself is not cleared here.
                    this@NewLikeOrdersAdapter.deleteAllCompleteOrders(getItems().size)
                }
            }
            observableWrapper2.subscribe(WeakWrapper.createTyped(header, Header::class.java, object : WeakWrapper.Listener<Header> {
                override fun call(obj: Header) {
                    observableWrapper2.unsubscribe(obj)
                }
            }))
            return header
        }

        override fun createItemViewHolder(): CompleteLikeOrdersViewHolder =
            object : CompleteLikeOrdersViewHolder(inflate(R.layout.view_like_order_complete)) {
                override fun newOrder(adapterPosition: Int, order: LikeOrder) {
                    this@NewLikeOrdersAdapter.newOrder(order)
                }

                override fun delete(adapterPosition: Int, order: LikeOrder) {
                    this@NewLikeOrdersAdapter.delete(order)
                }

                override fun open(adapterPosition: Int, order: LikeOrder) {
                    this@NewLikeOrdersAdapter.open(adapterPosition, order)
                }
            }
    }

    /**
     * Header for the complete section: its delete button triggers deleteAll, and setAmountOfOrders
     * writes the localized title followed by the count, such as "... (3)".
     */
    private abstract class CompleteOrdersHeaderVH(view: View) : RecyclerView.ViewHolder(view), Header {

        private val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)

        init {
            itemView.findViewById<ImageButton>(R.id.deleteImageButton)
                .setOnClickListener { deleteAll() }
        }

        override fun setAmountOfOrders(amount: Int) {
            titleTextView.text = StringBuilder()
                .append(itemView.context.getText(R.string.complete_orders)).append(" (").append(amount).append(')')
                .toString()
        }

        abstract fun deleteAll()

    }

    /**
     * Holds one section's orders as an ArrayList. Count and ids for the base adapter are read from
     * this list, and each order id is widened to Long as the stable id.
     */
    private abstract class AbsInnerAdapter<Header : RecyclerView.ViewHolder, Item : RecyclerView.ViewHolder>(
        headerViewType: Int,
        itemViewType: Int,
        headerItemId: Long
    ) : HeaderOrdersAdapter<Header, Item>(headerViewType, itemViewType, headerItemId) {

        private val items = ArrayList<LikeOrder>()

        /**
         * Returns the live list, not a copy, so the binders and deleteAll read the current
         * contents.
         */
        protected fun getItems(): ArrayList<LikeOrder> {
            return items
        }

        /**
         * Copies the given elements in after clearing, so later changes to the caller's list do
         * not reach this section.
         */
        fun setItems(items: List<LikeOrder>) {
            this.items.clear()
            this.items.addAll(items)
        }

        fun onDestroy() {
            this.items.clear()
        }

        fun deleteById(id: Int) {
            items.removeAll { it.id == id }
        }

        fun deleteAll() {
            items.clear()
        }

        /**
         * Index is into the orders list, without the header; an out-of-range index throws from
         * ArrayList.removeAt.
         */
        fun deleteByPosition(position: Int): LikeOrder = items.removeAt(position)

        override fun getCount(): Int {
            return items.size
        }

        override fun getId(position: Int): Long {
            return items[position].id.toLong()
        }

    }

    /**
     * Header for the incomplete section, with no delete button; its title uses the
     * incomplete_orders text plus the count.
     */
    private class IncompleteOrderHeaderVH(view: View) : RecyclerView.ViewHolder(view), Header {

        private val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)

        override fun setAmountOfOrders(amount: Int) {
            titleTextView.text = StringBuilder()
                .append(itemView.context.getText(R.string.incomplete_orders)).append(" (").append(amount).append(')')
                .toString()
        }

    }

    /**
     * Shared by both header holders so that each observable wrapper can reach its subscribed
     * header through a single method.
     */
    private interface Header {

        fun setAmountOfOrders(amount: Int)

    }

}
