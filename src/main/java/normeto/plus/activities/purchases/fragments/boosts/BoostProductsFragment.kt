/*
 * Shows the list of boost purchases and sends buy or consume taps to a PurchasesPresenter, which
 * reports back through the PurchasesView callbacks. A ViewAnimator switches between a status panel
 * and the content list. ActionLayoutHolder manages that panel's progress, message and retry
 * button. Loading start and load errors show the panel, and a loaded pack shows the list. Results
 * for single purchases refresh the matching adapter row, and only BoostPurchase instances are
 * applied. initViews must run before any view callback, because the adapter and the action holder
 * are set there.
 */
package normeto.plus.activities.purchases.fragments.boosts

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.ViewAnimator

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType

import kotlin.properties.Delegates

import normeto.plus.R
import normeto.plus.activities.purchases.entities.AbsPurchase
import normeto.plus.activities.purchases.entities.BoostPurchase
import normeto.plus.activities.purchases.entities.PurchasesItemsPack
import normeto.plus.activities.purchases.fragments.ActionLayoutHolder
import normeto.plus.activities.purchases.mvp.presenters.PurchasesPresenter
import normeto.plus.activities.purchases.mvp.views.PurchasesView
import normeto.plus.base.fragments.MvpBaseFragment
import normeto.plus.storage.MemoryCache

class BoostProductsFragment : MvpBaseFragment(), PurchasesView {

    private val viewAnimator by findLazy<ViewAnimator>(R.id.viewAnimator)
    private val recyclerView by findLazy<RecyclerView>(R.id.recyclerView)
    private val contentLinearLayout by findLazy<LinearLayout>(R.id.contentLinearLayout)
    /**
     * Set in initViews. Several callbacks read it with !!, so they throw NullPointerException if
     * called before the view is initialised.
     */
    private var actionLayoutHolder: ActionLayoutHolder? = null

    /**
     * Delegates.notNull throws IllegalStateException if this is read before initViews assigns it.
     */
    private var adapter by Delegates.notNull<BoostPurchasesAdapter>()
    /**
     * With the GLOBAL type, the tag names one presenter instance that other views declaring the
     * same tag can reuse. The binder class assigns this field.
     */
    @InjectPresenter(tag = "LoadPurchasesPresenter", type = PresenterType.GLOBAL)
    lateinit var purchasesPresenter: PurchasesPresenter

    /**
     * Holds the replace-boost confirmation while it is shown. It is cleared when the dialog is
     * dismissed or its negative button is pressed.
     */
    private var attentionDialog: AlertDialog? = null

    override fun createView(): View {
        return inflate(R.layout.fragment_any_purchases)
    }

    override fun initViews(view: View) {
        super.initViews(view)
        // The retry button asks for the purchase list again. It is only made visible for the
        // retryable load errors.
        actionLayoutHolder = ActionLayoutHolder(view, View.OnClickListener {
            purchasesPresenter.loadPurchases()
        })
        adapter = object : BoostPurchasesAdapter(viewContext) {
            // A consumed boost goes to buying, possibly after the replace confirmation. An
            // unconsumed one is consumed first. id is passed unchanged to the presenter either
            // way.
            override fun onClickBuy(purchase: BoostPurchase, view: View, id: Int) {
                // consume purchase if necessary
                when (purchase.isConsumed) {
                    true -> {
                        val positiveCallback = View.OnClickListener {
                            purchasesPresenter.buy(baseActivity as AppCompatActivity, purchase, id)
                        }
                        // When no dialog is shown, the purchase proceeds at once with the tapped
                        // view. Otherwise the dialog's confirm button triggers the same callback
                        // later.
                        if (!tryShowBuyingAttention(purchase, positiveCallback)) {
                            positiveCallback.onClick(view)
                        }
                    }
                    else -> purchasesPresenter.consume(purchase, id)
                }

            }
        }
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = true
    }

    fun showContent() {
        // The child position is looked up from the content layout's id, so the order of children
        // inside the ViewAnimator does not matter.
        val index = viewAnimator.indexOfChild(viewAnimator.findViewById(contentLinearLayout.id))
        viewAnimator.displayedChild = index
    }

    fun showActionLayout() {
        val index = viewAnimator.indexOfChild(viewAnimator.findViewById(actionLayoutHolder!!.id()))
        viewAnimator.displayedChild = index
    }

    /**
     * While the list loads, the status panel shows a spinner, a loading message and no button.
     */
    override fun onStartLoadingPurchases() {
        actionLayoutHolder?.showProgress()
        actionLayoutHolder?.setMessage(R.string.loadingPurchasesList)
        actionLayoutHolder?.hideButton()
        showActionLayout()
    }

    override fun onErrorLoadingPurchases(error: PurchasesView.LoadError) {
        actionLayoutHolder!!.hideProgress()
        when (error) {
            // Retryable failures show the message, an accent-coloured suffix, and the retry button
            // wired in initViews.
            PurchasesView.LoadError.CONNECTION_ERROR,
            PurchasesView.LoadError.SERVER_ERROR,
            PurchasesView.LoadError.PLAY_MARKET_ERROR -> {
                val defaultMessage = getString(R.string.failedToLoadPurchasesListTryAgain)
                val message = SpannableString(":((")
                message.setSpan(ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.accent)), 0, message.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                if (actionLayoutHolder != null) {
                    actionLayoutHolder?.setMessage(TextUtils.concat(defaultMessage, " ", message))
                }
                actionLayoutHolder?.setButtonText(R.string.repeat)
                actionLayoutHolder?.showButton()
            }
            // Purchases cannot be made on this device, so no retry is offered.
            PurchasesView.LoadError.NOT_AVAILABLE -> {
                val defaultMessage = getString(R.string.purchaseAreNotAvailableOnYourDevice)
                val message = SpannableString(":((")
                message.setSpan(ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.accent)), 0, message.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                if (actionLayoutHolder != null) {
                    actionLayoutHolder?.setMessage(TextUtils.concat(defaultMessage, " ", message))
                }
                actionLayoutHolder?.hideButton()
            }
        }
        showActionLayout()
    }

    override fun onPurchasesLoaded(pack: PurchasesItemsPack) {
        // Replaces the whole list with the pack's boost items. Other kinds of purchase in the pack
        // are ignored here.
        adapter.updateItems(pack.boostPurchases)
        showContent()
    }

    // only boost purchases are handled in this fragment
    override fun onAlreadyBought(purchase: AbsPurchase<*>) {
        if (purchase is BoostPurchase)
            adapter.updateItem(purchase)
    }

    /**
     * Intermediate buying steps do not change this screen.
     */
    override fun onBuyingStep(step: PurchasesView.BuyingStep, willBeContinue: Boolean) {}

    // only boost purchases are handled in this fragment
    override fun onBuyingComplete(pack: PurchasesView.CompleteBuyingPack) {
        if (pack.purchase is BoostPurchase)
            adapter.updateItem(pack.purchase as BoostPurchase)
    }

    override fun onBuyingInterrupted() {
        // we haven't any handling
    }

    // Shows a confirmation dialog and returns true when the current access level is not
    // persistent and its rank is greater than the rank of the boost being bought;
    // otherwise returns false.
    internal fun tryShowBuyingAttention(
            purchase: BoostPurchase,
            agreeCallback: View.OnClickListener): Boolean {

        // Without cached access level data, no confirmation is shown and the final line returns
        // false.
        MemoryCache.userAccessLevelProperties?.let {
            if (it.accessLevelState.isPersistent) return false

            val prevRank = it.accessLevelProperties.rank
            val curRank = purchase.product.accessLevelProperties.rank

            // Example: a non-persistent current level of rank 3 and a boost of rank 2 open the
            // dialog and return true. A current rank of 2 against a boost of rank 2 or 3 returns
            // false, so the caller buys directly.
            return when {
                prevRank <= curRank -> false
                else -> {
                    // The confirm button passes its own Button view to agreeCallback. The dialog
                    // stays in attentionDialog until it closes.
                    attentionDialog = AlertDialog.Builder(baseActivity as Context)
                            .setMessage(R.string.are_you_sure_the_current_boost_will_be_replaced)
                            .setPositiveButton(R.string.confirm) { dialog, which ->
                                agreeCallback.onClick((dialog as AlertDialog).getButton(which))
                            }.setNegativeButton(R.string.dismiss) {
                                // Cancel and dismiss both close the dialog. The dismiss listener
                                // also clears attentionDialog, so the field is reset however the
                                // dialog closes.
                                dialog, _ -> dialog.cancel()
                                dialog.dismiss()
                                attentionDialog = null
                            }.setOnDismissListener {
                                attentionDialog = null
                            }.show()
                    true
                }
            }
        }
        return false
    }

    override fun onErrorBuying(error: PurchasesView.BuyError, purchase: AbsPurchase<*>) {
        // The boost's row is refreshed from the purchase object. The error kind itself is not
        // shown on this screen.
        if (purchase is BoostPurchase)
            adapter.updateItem(purchase)
    }
}
