package normeto.plus.activities.purchases.fragments.likePoints

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewAnimator

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType

import normeto.plus.R
import normeto.plus.activities.purchases.entities.AbsPurchase
import normeto.plus.activities.purchases.entities.LikePointsPurchase
import normeto.plus.activities.purchases.entities.PurchasesItemsPack
import normeto.plus.activities.purchases.fragments.ActionLayoutHolder
import normeto.plus.activities.purchases.mvp.presenters.PurchasesPresenter
import normeto.plus.activities.purchases.mvp.views.PurchasesView
import normeto.plus.base.fragments.MvpBaseFragment

/**
 * The crystals tab of the store purchases: one row a crystal pack; a tap buys it, or consumes it
 * when the store still holds it as owned.
 */
class CrystalsProductsFragment : MvpBaseFragment(), PurchasesView {

    @InjectPresenter(tag = "LoadPurchasesPresenter", type = PresenterType.GLOBAL)
    lateinit var purchasesPresenter: PurchasesPresenter

    private var actionLayoutHolder: ActionLayoutHolder? = null

    private val adapter = CrystalsAdapter { purchase, position ->
        if (purchase.isConsumed) purchasesPresenter.buy(baseActivity as AppCompatActivity, purchase, position)
        else purchasesPresenter.consume(purchase, position)
    }

    override fun createView(): View = inflate(R.layout.fragment_any_purchases)

    override fun initViews(view: View) {
        super.initViews(view)
        actionLayoutHolder = ActionLayoutHolder(view, View.OnClickListener { purchasesPresenter.loadPurchases() })
        view.findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = adapter
        }
    }

    private fun show(id: Int) {
        val animator = requireView().findViewById<ViewAnimator>(R.id.viewAnimator)
        animator.displayedChild = animator.indexOfChild(animator.findViewById(id))
    }

    override fun onStartLoadingPurchases() {
        actionLayoutHolder?.showProgress()
        actionLayoutHolder?.setMessage(R.string.loadingPurchasesList)
        actionLayoutHolder?.hideButton()
        show(R.id.action_layout)
    }

    override fun onErrorLoadingPurchases(error: PurchasesView.LoadError) {
        actionLayoutHolder?.hideProgress()
        if (error == PurchasesView.LoadError.NOT_AVAILABLE) {
            actionLayoutHolder?.setMessage(R.string.purchaseAreNotAvailableOnYourDevice)
            actionLayoutHolder?.hideButton()
        } else {
            actionLayoutHolder?.setMessage(R.string.failedToLoadPurchasesListTryAgain)
            actionLayoutHolder?.setButtonText(R.string.repeat)
            actionLayoutHolder?.showButton()
        }
        show(R.id.action_layout)
    }

    override fun onPurchasesLoaded(pack: PurchasesItemsPack) {
        adapter.setItems(pack.likePointsPurchases)
        show(R.id.contentLinearLayout)
    }

    override fun onErrorBuying(error: PurchasesView.BuyError, purchase: AbsPurchase<*>) = adapter.notifyDataSetChanged()

    override fun onAlreadyBought(purchase: AbsPurchase<*>) = adapter.notifyDataSetChanged()

    override fun onBuyingInterrupted() {}

    override fun onBuyingStep(step: PurchasesView.BuyingStep, willBeContinue: Boolean) {}

    override fun onBuyingComplete(pack: PurchasesView.CompleteBuyingPack) = adapter.notifyDataSetChanged()

    private class CrystalsAdapter(private val onClick: (LikePointsPurchase, Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val items = ArrayList<LikePointsPurchase>()

        fun setItems(items: List<LikePointsPurchase>) {
            this.items.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(View.inflate(parent.context, R.layout.view_item_crystals_product, null)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val purchase = items[position]
            holder.itemView.findViewById<TextView>(R.id.crystals_amount_text_view).text = "x${purchase.pointsToGet}"
            holder.itemView.findViewById<TextView>(R.id.price_text_view).text =
                    if (purchase.isConsumed) purchase.price else holder.itemView.context.getString(R.string.confirm)
            holder.itemView.setOnClickListener { onClick(purchase, holder.adapterPosition) }
        }
    }
}
