/*
 * Shows a shop list of crystal product rows followed by an optional SMS-payment row and a final
 * row with a terms-of-service button. getItemViewType and getItemId map positions the same way:
 * indices 0..lastIndex are products, the next index is the SMS row when smsPaymentsAvailable is
 * true, and the last is the bottom row. Product clicks and the SMS button are forwarded to the two
 * constructor callbacks. setProducts and the smsPaymentsAvailable setter refresh the whole list,
 * and an empty product list yields no rows at all.
 */
package normeto.plus.rebirth.presentation.shop

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.torbelia.scout.tools.RippleDrawableFactory
import com.google.android.material.button.MaterialButton

import normeto.plus.R
import normeto.plus.rebirth.presentation.confirmation.TermsOfServiceFragment
import normeto.plus.repositories.CrystalsProduct

class ProductsAdapter(
    private val onItemClick: (CrystalsProduct) -> Unit,
    private val openSmsPayment: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The adapter keeps its own list, which setProducts fills by copying elements, so later
     * changes to the caller's list are not shown.
     */
    private val products = mutableListOf<CrystalsProduct>()

    var smsPaymentsAvailable = false
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    init {
        // This has to run before any observer attaches, because RecyclerView rejects changing
        // stable ids once the adapter is observed; the init block guarantees that order.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // With a null parent, the inflated root's layout_* attributes are not applied, so
            // RecyclerView gives the row default layout params.
            PRODUCT_VIEW_TYPE -> ViewHolder(
                View.inflate(
                    parent.context,
                    R.layout.view_item_crystals_product,
                    null
                ), onItemClick
            )
            BOTTOM_VIEW_TYPE ->
                BottomViewHolder(
                    View.inflate(
                        parent.context,
                        R.layout.view_item_payments_method,
                        null
                    )
                )
            SMS_PAYMENTS_VIEW_TYPE ->
                SMSProductsViewHolder(
                    View.inflate(parent.context, R.layout.view_item_sms_products, null),
                    openSmsPayment
                )
            else -> throw IllegalStateException()
        }
    }

    override fun getItemCount(): Int {
        // Without products, neither the SMS row nor the bottom row appears.
        return if (products.isEmpty()) {
            0
        } else {
            // For 3 products, the count is 5 with SMS on (positions 3 = SMS, 4 = bottom) and 4
            // with SMS off (position 3 = bottom).
            products.size + 1 + smsPaymentsAvailable.let { if (it) 1 else 0 }
        }
    }

    override fun getItemId(position: Int): Long {
        return when {
            // This branch order must match getItemViewType, or rows would get ids that belong to a
            // different kind of row.
            position <= products.lastIndex -> {
                products[position].id
            }
            smsPaymentsAvailable && position == products.lastIndex + 1 -> {
                // The two extra rows get fixed ids so that they keep their identity across full
                // refreshes.
                SMS_PAYMENTS_VIEW_ID
            }
            else -> {
                BOTTOM_VIEW_ID
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            position <= products.lastIndex -> {
                PRODUCT_VIEW_TYPE
            }
            smsPaymentsAvailable && position == products.lastIndex + 1 -> {
                SMS_PAYMENTS_VIEW_TYPE
            }
            else -> {
                BOTTOM_VIEW_TYPE
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only product rows carry data; the SMS and bottom rows are fully set up when their
        // holders are created.
        when (getItemViewType(position)) {
            PRODUCT_VIEW_TYPE -> {
                (holder as? ViewHolder)?.bind(products[position])
            }
        }
    }

    fun setProducts(products: List<CrystalsProduct>) {
        this.products.clear()
        this.products.addAll(products)
        notifyDataSetChanged()
    }

    class SMSProductsViewHolder(
        itemView: View,
        private val onClick: () -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        init {
            // The button background puts the SMS icon under a layer from RippleDrawableFactory.
            ViewCompat.setBackground(
                itemView.findViewById<ImageButton>(R.id.action_image_button),
                LayerDrawable(
                    arrayOf(
                        AppCompatResources.getDrawable(
                            itemView.context,
                            R.drawable.ic_buy_via_sms
                        ),
                        RippleDrawableFactory.get(ColorUtils.setAlphaComponent(Color.WHITE, 128), DP.get(8f))
                    )
                )
            )
            itemView.findViewById<ImageButton>(R.id.action_image_button).setOnClickListener {
                onClick()
            }
        }
    }

    class BottomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<MaterialButton>(R.id.terms_of_service_button).setOnClickListener {
                // The terms screen opens only if the activity supplied by ActivityTracker is a
                // ShopActivity, and it goes on the back stack so that Back returns to the shop.
                ActivityTracker.use {
                    if (this is ShopActivity) {
                        presentFragment(TermsOfServiceFragment(), true)
                    }
                }
            }
        }
    }

    class ViewHolder(
        itemView: View,
        private val onClick: (CrystalsProduct) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * This caches the bound product for the click listener and for the equality check in bind.
         */
        private var data: CrystalsProduct? = null

        init {
            ViewCompat.setBackground(
                itemView,
                LayerDrawable(
                    arrayOf(
                        GradientDrawable().apply {
                            cornerRadius = DP.get(8f)
                            setColor(ColorUtils.setAlphaComponent(Color.WHITE, 20))
                        },
                        RippleDrawableFactory.get(ColorUtils.setAlphaComponent(Color.WHITE, 128), DP.get(8f))
                    )
                )
            )
            itemView.isClickable = true
            itemView.isFocusable = true

            itemView.setOnClickListener {
                // Clicks are ignored while the holder reports position -1, for example during
                // removal, even if data is still set.
                if (adapterPosition != RecyclerView.NO_ID.toInt()) {
                    data?.let { product -> onClick(product) }
                }
            }

            itemView.findViewById<TextView>(R.id.crystals_amount_text_view)
                .setCompoundDrawablesWithIntrinsicBounds(
                    VectorDrawables.get(R.drawable.ic_crystal_f4b459_48dp),
                    null,
                    null,
                    null
                )
        }

        fun bind(data: CrystalsProduct) {
            // Rebinding a product equal by equals() to the cached one leaves the views untouched.
            if (this.data != data) {
                this.data = data

                // groups the digits by thousands, e.g. 12500 -> "12 500"
                val crystalsString =
                    data.crystals.toString().asIterable().reversed().chunked(3) {
                        // Trace for 1234567: reversed it is "7654321", the chunks are "765",
                        // "432", "1", each chunk re-reversed gives "567", "234", "1", and the list
                        // reversed and joined is "1 234 567".
                        it.reversed().joinToString("")
                    }.reversed().joinToString(" ")

                itemView.findViewById<TextView>(R.id.crystals_amount_text_view).text =
                    "x${crystalsString}"
                // A one-character currency is attached directly, as in "99$"; longer ones get a
                // space, as in "99 USD".
                itemView.findViewById<TextView>(R.id.price_text_view).text =
                    if (data.currency.length == 1) {
                        "${data.price}${data.currency}"
                    } else {
                        "${data.price} ${data.currency}"
                    }
                // A zero discount hides the badge; otherwise a takeOff of 15 shows "-15%", with a
                // color chosen by the hot flag.
                if (data.takeOff != 0) {
                    itemView.findViewById<TextView>(R.id.take_off_text_view).text =
                        "-${data.takeOff}%"
                    itemView.findViewById<TextView>(R.id.take_off_text_view).visibility =
                        View.VISIBLE
                    ViewCompat.setBackground(
                        itemView.findViewById<TextView>(R.id.take_off_text_view),
                        GradientDrawable().apply {
                            setColor(if (data.hot) Color.parseColor("#E2574C") else Color.parseColor("#F4B459"))
                            // The corner pairs run top-left, top-right, bottom-right, bottom-left,
                            // so only the right side is rounded.
                            cornerRadii = floatArrayOf(
                                0f,
                                0f,
                                DP.get(4f),
                                DP.get(4f),
                                DP.get(4f),
                                DP.get(4f),
                                0f,
                                0f
                            )
                        }
                    )
                } else {
                    itemView.findViewById<TextView>(R.id.take_off_text_view).visibility =
                        View.GONE
                }
            }
        }
    }

    companion object {
        private const val PRODUCT_VIEW_TYPE = 1
        private const val BOTTOM_VIEW_TYPE = 2
        private const val BOTTOM_VIEW_ID = -2L
        private const val SMS_PAYMENTS_VIEW_TYPE = 3
        private const val SMS_PAYMENTS_VIEW_ID = -1L
    }
}
