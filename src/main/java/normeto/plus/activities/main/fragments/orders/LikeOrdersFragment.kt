/*
 * Shows the user's like orders in a grid with pull-to-refresh, and routes list actions
 * (re-ordering, deleting one order, deleting all completed ones, opening post details) to two
 * presenters. Order lists arrive by two paths: LoadLikeOrdersView callbacks and
 * LikeOrdersChangingEvent bus events received between onStart and onStop, and both end in
 * adapter.setItems. initViews builds the preloader, refresh layout, adapter and grid.
 * onDestroyView clears the preloader and adapter, so later callbacks that use adapter?. do
 * nothing. Dialogs opened from the list are stored so cancelAllDialogs can close one before
 * another opens.
 */
package normeto.plus.activities.main.fragments.orders

import android.os.Bundle
import android.view.View
import android.widget.ViewAnimator

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder

import java.util.concurrent.TimeUnit

import normeto.plus.LikeOrdersChangingEvent
import normeto.plus.R
import normeto.plus.activities.NavigationEventsManager
import normeto.plus.activities.Screen
import normeto.plus.base.Colors
import normeto.plus.base.PlaceholderAdapterWrapper
import normeto.plus.base.ScreenPreloader
import normeto.plus.base.fragments.MvpBaseFragment
import normeto.plus.base.views.EmptyScreenHolder
import normeto.plus.dialogs.AbsPostDetailsDialogHelper
import normeto.plus.dialogs.PostDetailsDialogHelper
import normeto.plus.dialogs.makeOrderDialog.MakeOrderDialogFragment
import normeto.plus.eventBusWrapper.EventBusWrapper
import normeto.plus.mvp.presenters.DeleteLikeOrderPresenter
import normeto.plus.mvp.presenters.LoadLikeOrdersPresenter
import normeto.plus.mvp.views.DeleteLikeOrderView
import normeto.plus.mvp.views.LoadLikeOrdersView
import normeto.plus.storage.ClientAppProperties
import normeto.plus.storage.MemoryCache

import androidx.appcompat.app.AlertDialog
import com.dorteza.android.helpers.TypefaceHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import utils.ScreenUtils
import utils.WeakReferenceWrapper
import utils.extentions.getMessageTextView

class LikeOrdersFragment :

        MvpBaseFragment(),

        LoadLikeOrdersView,

        DeleteLikeOrderView {

    companion object {

        private var PRELOAD_TIMEOUT_MILLIS: Long = 500L

        /**
         * Passed to ScreenUtils.widthCount, whose result becomes the grid's span count and the
         * full-row span in getSpanSize.
         */
        private var MIN_ITEM_WIDTH_DPI: Int = 240

    }

    /**
     * Assigned in initViews and set to null in onDestroyView; every later use goes through ?. so
     * presenter results arriving without a view are dropped.
     */
    private var adapter: NewLikeOrdersAdapter? = null

    /**
     * Both presenter fields are assigned by the bind methods of
     * LikeOrdersFragment$$PresentersBinder, using the same tags and GLOBAL type as these
     * annotations.
     */
    @InjectPresenter(type = PresenterType.GLOBAL, tag = "DeleteLikeOrderPresenter")
    lateinit var deleteLikeOrderPresenter: DeleteLikeOrderPresenter

    @InjectPresenter(type = PresenterType.GLOBAL, tag = "LoadLikeOrdersPresenter")
    lateinit var loadLikeOrdersPresenter: LoadLikeOrdersPresenter

    private var screenPreloader: ScreenPreloader? = null

    private val swipeRefreshLayoutLazy: Lazy<SwipeRefreshLayout> = findLazy(R.id.swipeRefreshLayout)
    private val swipeRefreshLayout: SwipeRefreshLayout
        get() = swipeRefreshLayoutLazy.value

    private val recyclerViewLazy: Lazy<RecyclerView> = findLazy(R.id.recyclerView)
    private val recyclerView: RecyclerView
        get() = recyclerViewLazy.value

    /**
     * Both holders are read by cancelAllDialogs; newOrder fills the make-order one and open fills
     * the details one.
     */
    internal val detailsDialogReference = WeakReferenceWrapper<AbsPostDetailsDialogHelper.DialogPack>()
    internal val makeOrderDialogReference = WeakReferenceWrapper<MakeOrderDialogFragment>()

    override fun createView(): View = inflate(R.layout.frag_like_orders)

    override fun initViews(view: View) {
        super.initViews(view)

        // Only built here; init() runs from onViewCreated and destroy() from onDestroyView.
        screenPreloader = ScreenPreloader(
                view.findViewById<View>(R.id.viewAnimator) as ViewAnimator,
                view.findViewById(R.id.preloadProgressView),
                view.findViewById(R.id.preloadContentView),
                this@LikeOrdersFragment,
                PRELOAD_TIMEOUT_MILLIS
        )

        swipeRefreshLayout.setColorSchemeColors(*Colors.SWIPE_REFRESH)
        // The spinner this gesture shows is turned off again in onSuccess or onFailure.
        swipeRefreshLayout.setOnRefreshListener {
            loadLikeOrdersPresenter.load()
        }

        adapter = object : NewLikeOrdersAdapter(viewContext) {

            override fun newOrder(order: LikeOrder) {
                // Closes any dialog opened earlier from this list, so a make-order and a details
                // dialog are never stacked.
                cancelAllDialogs()

                val ownerData = MemoryCache.ownerData

                if (ownerData != null) {

                    val ownerProfileState = ownerData.profileState

                    // An owner with a private profile tapping an order they created gets a
                    // snackbar and no dialog.
                    if (ownerProfileState.isPrivate && order.creatorId.toLong() == ownerData.id) {
                        showSnackbar(R.string.you_should_have_public_profile)
                        return
                    }

                    val userPoints = MemoryCache.userPoints

                    // If either ownerData or userPoints is null the tap has no visible effect.
                    if (userPoints != null) {

                        // The threshold is the product of the two properties, and equality passes:
                        // with a minimum of 10 and a coefficient of 2, 20 points open the dialog
                        // and 19 show the snackbar.
                        if (userPoints.likePoints >= (ClientAppProperties.minLikeOrderValue * ClientAppProperties.likeOrderCoefficient)) {

                            val frag = MakeOrderDialogFragment.newInstance(MakeOrderDialogFragment.Pack(

                                    order.likeBid.postLink,
                                    order.likeBid.displayURL

                            ), false)

                            frag.show(supportFragmentManager, "make_order_dialog")

                            // Kept so the next newOrder or open can dismiss it through
                            // cancelAllDialogs.
                            makeOrderDialogReference.setData(frag)

                        } else {

                            showSnackbar(R.string.notEnoughCrystalsMsg)

                        }
                    }
                }
            }

            override fun deleteAllCompleteOrders(amount: Int) {

                // Only the Yes button calls deleteComplete; the list itself changes later, in
                // onCompleteOrdersDeleted.
                val dialog = AlertDialog.Builder(activity!!)
                        .setMessage(R.string.dlg_delete_all_complete_orders_message)
                        .setPositiveButton(R.string.yes, { di, i ->
                            deleteLikeOrderPresenter.deleteComplete(amount)
                        })
                        .setNegativeButton(R.string.no, { di, i -> })
                        .show()

                // Fonts are applied after show() because an AlertDialog creates its message view
                // and buttons only when shown; before that getButton returns null.
                dialog.getMessageTextView()?.let {
                    TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", it)
                }

                val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)

                positiveButton?.let {
                    TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", it)
                }
                negativeButton?.let {
                    TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", it)
                }

            }

            override fun delete(order: LikeOrder) {
                // No confirmation is asked; the row is removed by id in onSuccessDeleteLikeOrder.
                deleteLikeOrderPresenter.delete(order)
            }

            override fun open(adapterPosition: Int, order: LikeOrder) {
                cancelAllDialogs()

                val dt = PostDetailsDialogHelper.show(this@LikeOrdersFragment, order.likeBid.postLink)
                detailsDialogReference.setData(dt)

            }
        }
        // For example, a result of 3 gives three order cells per row, while headers and the empty
        // list take all 3 spans.
        val spanCount = ScreenUtils.widthCount(context!!, MIN_ITEM_WIDTH_DPI)
        val layoutManager = GridLayoutManager(context, spanCount).also {
            it.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Headers and the empty list take the whole row
                override fun getSpanSize(position: Int): Int {
                    adapter?.let {
                        if (it.itemCount == 0) return spanCount
                        if (it.isHeader1(position)) return spanCount
                        if (it.isHeader2(position)) return spanCount
                    }
                    return 1
                }
            }
        }

        with(recyclerView) {
            this.layoutManager = layoutManager
            // The RecyclerView gets this wrapper, not the adapter itself; the !! holds because the
            // adapter was assigned just above. Its empty screen offers a button that navigates to
            // the posts screen.
            val placeholderAdapterWrapper = object : PlaceholderAdapterWrapper<RecyclerView.ViewHolder>(this@with, this@LikeOrdersFragment.adapter!!) {
                override fun inflate(res: Int): View = this@LikeOrdersFragment.inflate(res)
                override fun setup(holder: EmptyScreenHolder) {
                    holder.setMessage(R.string.empty_screen_msg_like_orders)
                    holder.setButtonText(R.string.create_new_order)
                    holder.setButtonListener(View.OnClickListener {
                        NavigationEventsManager.send(Screen.POSTS)
                    })
                }
            }

            // Отлов перетаскивания
            ItemTouchHelper(SimpleItemTouchHelperCallback(this@LikeOrdersFragment.adapter as ItemTouchHelperAdapter)).attachToRecyclerView(this)
            // The grid shows the wrapper, while swipe and drag callbacks go straight to the inner
            // adapter, which must implement ItemTouchHelperAdapter or the cast above throws.
            this.adapter = placeholderAdapterWrapper
        }
    }

    internal fun cancelAllDialogs() {
        makeOrderDialogReference.forData {
            it.dismiss()
        }

        detailsDialogReference.forData {
            // The details dialog is cancelled and then dismissed.
            it.dialog.cancel()
            it.dialog.dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        screenPreloader?.init()
    }

    /**
     * While the screen is started it follows the orders that DataObserver posts (a new order, a load).
     */
    override fun onStart() {
        super.onStart()
        EventBusWrapper.register(this)
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the register call in onStart; events posted while the fragment is stopped do
        // not reach it.
        EventBusWrapper.unregister(this)
    }

    /**
     * Delivered on the main thread, so it may touch the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LikeOrdersChangingEvent) = setLikeOrders(event.data)

    override fun onDestroyView() {
        super.onDestroyView()
        // The preloader is destroyed and the adapter released here, with the view, not in
        // onDestroy.
        screenPreloader?.destroy()
        screenPreloader = null
        adapter?.onDestroy()
        adapter = null
    }

    override fun onStartLoadLikeOrders() {
        // Shows the spinner for every load, including ones not started by a swipe.
        swipeRefreshLayout.isRefreshing = true
    }

    override fun onSuccess(orders: List<LikeOrder>) {

        // Unlike setLikeOrders, this path also stops the refresh spinner.
        swipeRefreshLayout.isRefreshing = false

        adapter?.setItems(orders)
    }

    override fun setLikeOrders(orders: List<LikeOrder>) {
        adapter?.setItems(orders)
    }

    override fun onFailure(error: LoadLikeOrdersView.Error) {
        swipeRefreshLayout.isRefreshing = false

        // Each error type gets a snackbar shown for 4000 ms; SMT_WENT_WRONG and BAD_LOGIC share
        // one message.
        when (error.type) {

            LoadLikeOrdersView.ErrorType.CONNECTION_ERROR -> {
                showSnackbar(R.string.msg_connection_error, TimeUnit.SECONDS.toMillis(4L))
            }

            LoadLikeOrdersView.ErrorType.BACKEND_ERROR -> {
                showSnackbar(R.string.msg_backend_error, TimeUnit.SECONDS.toMillis(4L))
            }

            LoadLikeOrdersView.ErrorType.SMT_WENT_WRONG,

            LoadLikeOrdersView.ErrorType.BAD_LOGIC -> {
                showSnackbar(R.string.msg_something_went_wrong, TimeUnit.SECONDS.toMillis(4L))
            }
        }
    }


    /**
     * Nothing is shown while a single delete runs.
     */
    override fun onStartDeleteLikeOrder(order: LikeOrder) {
    }

    override fun onSuccessDeleteLikeOrder(order: LikeOrder) {
        // The local row is removed only after the presenter reports success; on failure the list
        // is left as it was.
        adapter?.deleteById(order.id)
        showSnackbar(R.string.orderRemoved)
    }

    override fun onFailureDeleteLikeOrder(order: LikeOrder, error: DeleteLikeOrderView.Error) {

        // These snackbars use the default duration, unlike the 4-second load errors.
        when (error) {

            DeleteLikeOrderView.Error.CONNECTION_ERROR -> showSnackbar(R.string.msg_connection_error)

            DeleteLikeOrderView.Error.BACKEND_ERROR -> showSnackbar(R.string.msg_backend_error)

            DeleteLikeOrderView.Error.SMT_WENT_WRONG -> showSnackbar(R.string.msg_something_went_wrong)

        }
    }

    override fun onStartDeleteAllCompleteOrders() {
    }

    override fun onCompleteOrdersDeleted() {
        // Completed orders are removed locally, without a reload from the presenter.
        adapter?.deleteAllCompleteOrders()
    }

    override fun onFinishDeleteAllCompleteOrders() {
    }

    override fun onFailureDeleteAllCompleteOrders(error: DeleteLikeOrderView.DeleteAllCompleteOrdersError) {

        when (error) {
            DeleteLikeOrderView.DeleteAllCompleteOrdersError.CONNECTION_ERROR -> showSnackbar(R.string.msg_connection_error)

            DeleteLikeOrderView.DeleteAllCompleteOrdersError.BACKEND_ERROR -> showSnackbar(R.string.msg_backend_error)

            DeleteLikeOrderView.DeleteAllCompleteOrdersError.SMT_WENT_WRONG -> showSnackbar(R.string.msg_something_went_wrong)

        }
    }
}
