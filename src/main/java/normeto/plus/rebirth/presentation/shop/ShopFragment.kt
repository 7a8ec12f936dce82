/*
 * Lists purchasable crystal products and runs the confirm-and-buy flow for the one the user picks.
 * ShopFragment shares ShopViewModel with its host activity and draws the screen from the channels
 * on viewModel.binder. From onStart it reads the balance, the products, the refresh flag and the
 * loading flag, and it stops reading them at ON_STOP; from onResume it reads purchase messages and
 * a blocking flag, and it stops at ON_PAUSE. Tapping a product opens the nested
 * ConfirmBottomDialog, which gets the same view model, so its buy call feeds the state the
 * fragment shows. Before buying, the dialog needs an email address: the one saved in
 * GlobalPreferences, or else one picked from the device's Google accounts.
 */
package normeto.plus.rebirth.presentation.shop

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.crashlytics.android.Crashlytics
import com.google.android.gms.common.AccountPicker
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.frg_shop.*
import kotlinx.android.synthetic.main.frg_shop.view.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import normeto.plus.R
import normeto.plus.coroutines.MainCoroutineScope
import normeto.plus.coroutines.implementation
import normeto.plus.rebirth.preferences.GlobalPreferences
import normeto.plus.repositories.CrystalsProduct

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import utils.extentions.getMessageTextView
import utils.extentions.getPositiveButton
import utils.extentions.getTitleTextView

/**
 * The coroutine scope is delegated to implementation("ShopFragment"), and each job launched here
 * is ended through cancelOn at the lifecycle event it names.
 */
class ShopFragment : Fragment(), MainCoroutineScope by implementation("ShopFragment") {

    companion object {
        private const val TAG = "ShopFragment"
    }

    /**
     * Koin's sharedViewModel scopes the instance to the host activity, so ConfirmBottomDialog
     * below gets this same view model.
     */
    private val viewModel: ShopViewModel by sharedViewModel()

    /**
     * Holds the modal progress dialog driven by binder.untilResumeBlocking, so a later value can
     * close it; onResume clears it.
     */
    private var untilResumeBlockingDialog: AlertDialog? = null

    /**
     * This runs in init, once per instance, before any lifecycle callback below launches work.
     */
    init {
        attachCoroutineScopeToLifecycle(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated with a null parent, and the framework attaches it after this
        // returns.
        return View.inflate(activity, R.layout.frg_shop, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Window.statusBarColor exists only from API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity?.window?.statusBarColor = Color.parseColor("#E2574C").darker(0.2f)
        }
        view.toolbar.setBackgroundColor(Color.parseColor("#E2574C"))
        view.toolbar.setTitle(R.string.frg_shop_toolbar_title)
        view.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        view.toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        // Each TextView child of the toolbar, such as the title, gets the font, except the balance
        // view, which keeps its own.
        for (i in 0 until view.toolbar.childCount) {
            val child = view.toolbar.getChildAt(i)
            if (child is TextView && child != view.crystals_balance_text_view) {
                child.typeface = ResourcesCompat.getFont(context!!, R.font.roboto_medium)
            }
        }
        view.crystals_balance_text_view.setCompoundDrawablesWithIntrinsicBounds(null, null, VectorDrawables[R.drawable.ic_crystal_white_24dp], null)

        view.swipe_refresh_layout.setColorSchemeColors(Color.parseColor("#F4B459"))
        view.swipe_refresh_layout.setOnRefreshListener { viewModel.refresh() }

        // A span count of 1 lays the products out as a single column.
        view.recycler_view.layoutManager = GridLayoutManager(context!!, 1)
        view.recycler_view.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val top = DP[8]
            private val left = DP[8]
            private val right = DP[8]
            private val bottom = DP[8]

            // Offsets for three items: position 0 takes DP[16] as its top and DP[8] on its sides
            // and bottom, position 1 takes DP[8] on all four sides, and position 2 takes only a
            // DP[8] top. With no adapter, count is 0 and the test compares against -1, which is
            // also RecyclerView.NO_POSITION, so a detached child is handled like the last item.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val adapter = parent.adapter
                val position = parent.getChildAdapterPosition(view)
                outRect.top = if (position == 0) DP[16] else top
                val count = adapter?.itemCount ?: 0
                // the last item gets no side and bottom offsets
                if (count - 1 != position) {
                    outRect.left = left
                    outRect.right = right
                    outRect.bottom = bottom
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // A new adapter is built on each start: its first callback opens the confirm sheet for the
        // tapped product, and its second starts SMS payment.
        val adapter = ProductsAdapter({
            ConfirmBottomDialog.of(it)
                .show((activity as AppCompatActivity).supportFragmentManager, ConfirmBottomDialog::class.java.name)
        }, {
            viewModel.openSmsPayment()
        })
        recycler_view.adapter = adapter

        // Like the jobs below, this loop is cancelled on stop and started again on the next start.
        launch {
            // Iterating a channel suspends until the next value arrives, and the loop ends only
            // when the channel closes or the job is cancelled.
            for (points in viewModel.binder.points) {
                crystals_balance_text_view.text = points.likePoints.toString()
            }
        }.cancelOn(Lifecycle.Event.ON_STOP)
        launch {
            for (shopItems in viewModel.binder.shopItems) {
                // Each shopItems value replaces the product list and also sets whether the SMS
                // payment option is shown.
                adapter.setProducts(shopItems.crystalsProducts)
                adapter.smsPaymentsAvailable = shopItems.smsPaymentAvailable
            }
        }.cancelOn(Lifecycle.Event.ON_STOP)
        launch {
            for (refreshing in viewModel.binder.refreshing) {
                swipe_refresh_layout.isRefreshing = refreshing
            }
        }.cancelOn(Lifecycle.Event.ON_STOP)
        launch {
            for (initializing in viewModel.binder.initializing) {
                // While the data is loading, only the stub is shown; once it has loaded, only the
                // refreshable list is shown.
                if (initializing) {
                    stub_layout.visibility = View.VISIBLE
                    swipe_refresh_layout.visibility = View.GONE
                } else {
                    stub_layout.visibility = View.GONE
                    swipe_refresh_layout.visibility = View.VISIBLE
                }
            }
        }.cancelOn(Lifecycle.Event.ON_STOP)
    }

    override fun onResume() {
        super.onResume()
        // The products are reloaded on every resume, including a return from the account picker or
        // the settings screen.
        viewModel.refresh()
        launch {
            // Each purchase message gets its own indefinite snackbar, and cancelDelay closes it
            // after 8 seconds, so messages that arrive close together each run their own timer.
            for (boughtMessage in viewModel.binder.boughtMessages) {
                val snackbar = Snackbar.make(coordinator_layout, boughtMessage, Snackbar.LENGTH_INDEFINITE)
                snackbar.show()
                // The snackbar is styled after show(), on its own view and on the text view it
                // contains.
                snackbar.view.setBackgroundColor(Color.parseColor("#00865F"))
                snackbar.view.findViewById<TextView>(R.id.snackbar_text)?.run {
                    typeface = Fonts[R.font.roboto_regular]
                    setTextColor(Color.WHITE)
                }
                snackbar.cancelDelay(duration = TimeUnit.SECONDS.toMillis(8))
            }
        }.cancelOn(Lifecycle.Event.ON_PAUSE)
        // A dialog left over from before the last pause is closed before reading starts again,
        // because its reading job ended at ON_PAUSE.
        untilResumeBlockingDialog?.cancel()
        untilResumeBlockingDialog = null
        launch {
            // A dialog already held is cancelled first. On true, a new non-cancelable progress
            // dialog is built unless the old one still reports that it is showing. On false, the
            // field is cleared so the next true starts fresh.
            for (untilResumeBlocking in viewModel.binder.untilResumeBlocking) {
                val dialog = untilResumeBlockingDialog
                dialog?.cancel()
                if (untilResumeBlocking) {
                    if (dialog == null || !dialog.isShowing) {
                        untilResumeBlockingDialog = AlertDialog.Builder(activity!!)
                            .setView(activity!!.layoutInflater.inflate(R.layout.dlg_progress, null))
                            .setCancelable(false)
                            .show()
                    }
                } else {
                    untilResumeBlockingDialog?.cancel()
                    untilResumeBlockingDialog = null
                }
            }
        }.cancelOn(Lifecycle.Event.ON_PAUSE)
    }

    /**
     * Waits for the given time, then dismisses the snackbar. The timer ends only at ON_DESTROY, so
     * unlike the reading loop it keeps running through a pause.
     */
    private fun Snackbar.cancelDelay(duration: Long) {
        launch { delay(duration).run { dismiss() } }.cancelOn(Lifecycle.Event.ON_DESTROY)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Jobs are cancelled once the view is gone, since the running loops write to the synthetic
        // view references.
        cancelJobs()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Besides cancelling jobs, onDestroy also ends the scope that was set up in init.
        cancelJobs()
        cancelScope()
    }

    /**
     * A bottom sheet that confirms the purchase of one CrystalsProduct, makes sure an email
     * address is known, and then calls buy on the shared view model.
     */
    class ConfirmBottomDialog : BottomSheetDialogFragment() {

        companion object {
            @JvmStatic
            fun of(product: CrystalsProduct): ConfirmBottomDialog = ConfirmBottomDialog().apply {
                arguments = Bundle().apply { putSerializable(PRODUCT_KEY, product) }
            }

            /**
             * These codes tell the results apart. The settings code is started on the host
             * activity, so that result reaches the activity, not onActivityResult here.
             */
            private const val GET_ACCOUNT_REQUEST_CODE = 47
            private const val REQUEST_PERMISSION_SETTING_CODE = 48

            private const val PRODUCT_KEY = "product"
        }

        private val viewModel: ShopViewModel by sharedViewModel()

        /**
         * The product is read from the arguments on each access, and reading it throws if the
         * sheet was not created through of().
         */
        private val product: CrystalsProduct get() = arguments!!.getSerializable(PRODUCT_KEY) as CrystalsProduct

        private val preferences: GlobalPreferences by inject()

        override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog =
            BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme)

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return View.inflate(activity!!, R.layout.dlg_confirm_buying, null)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // The message is an HTML-formatted string resource filled with the product's prepared
            // price; the radio button shows its crystal count.
            view.findViewById<TextView>(R.id.message_text_view).text = HtmlCompat.fromHtml(getString(R.string.dlg_shop_confirm_buying_message_pattern, product.preparedPrice), HtmlCompat.FROM_HTML_MODE_LEGACY)
            view.findViewById<RadioButton>(R.id.crystals_radio_button).text = getString(R.string.dlg_shop_confirm_buying_crystals_pattern, product.crystals)
            view.findViewById<MaterialButton>(R.id.confirm_product_button).setOnClickListener {
                continuePurchase()
            }
        }

        /**
         * An empty saved address leads to the permission-checked account request; any other saved
         * value still has to pass the email check in the overload below.
         */
        private fun continuePurchase() {
            val preferencesEmailAddress = preferences.attachedEmailAddress
            when {
                preferencesEmailAddress != "" -> continuePurchase(preferencesEmailAddress)
                else -> requestAccountWithPermissionCheck()
            }
        }

        /**
         * Results are passed on to the two-argument overload of the same name.
         */
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            onRequestPermissionsResult(requestCode, grantResults)
        }

        /**
         * A valid address is saved, the purchase starts, and the sheet closes. An invalid one,
         * such as a saved value that fails the pattern, sends the user to pick an account. Any
         * exception is logged and shown as purchases being unavailable.
         */
        fun continuePurchase(emailAddress: String) {
            try {
                if (Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
                    preferences.attachedEmailAddress = emailAddress
                    viewModel.buy(product)
                    dismiss()
                } else {
                    requestAccount()
                }
            } catch (ignore: Throwable) {
                Crashlytics.logException(ignore)
                onPurchasesNotAvailable()
            }
        }

        fun requestAccount() {
            try {
                // Only accounts of type "com.google" are offered, and alwaysPromptForAccount is
                // true, so the chooser opens even when there is just one account.
                val intent = AccountPicker.newChooseAccountIntent(null, null, arrayOf("com.google"), true, null, null, null, null)
                startActivityForResult(intent, GET_ACCOUNT_REQUEST_CODE)
            } catch (ignore: Throwable) {
                Crashlytics.logException(ignore)
                onPurchasesNotAvailable()
            }
        }

        /**
         * Explains why the permission is needed and offers the app's system settings page; the
         * sheet is dismissed at once, whatever the user chooses.
         */
        fun onGetAccountsPermissionNeverAskAgain() {
            val hostActivity = activity!!
            AlertDialog.Builder(hostActivity)
                .setTitle(R.string.dlg_shop_purchases_request_title)
                .setMessage(R.string.dlg_shop_purchases_request_message)
                .setPositiveButton(R.string.ok) { _, _ ->
                    try {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.fromParts("package", hostActivity.packageName, null)
                        hostActivity.startActivityForResult(intent, REQUEST_PERMISSION_SETTING_CODE)
                    } catch (ignore: Throwable) {
                        Crashlytics.logException(ignore)
                    }
                }.show()
                .run {
                    // The title, message and button get their fonts after show(), because the
                    // dialog's views exist only from that point.
                    getTitleTextView()?.typeface = Fonts[R.font.roboto_medium]
                    getMessageTextView()?.typeface = Fonts[R.font.roboto_regular]
                    getPositiveButton()?.typeface = Fonts[R.font.roboto_medium]
                }
            dismiss()
        }

        /**
         * Only informs the user and closes the sheet; nothing is retried.
         */
        fun onGetAccountsPermissionDenied() {
            AlertDialog.Builder(activity!!)
                .setTitle(R.string.dlg_shop_purchases_request_title)
                .setMessage(R.string.dlg_shop_purchases_request_message)
                .setPositiveButton(R.string.ok) { _, _ -> }
                .show()
                .run {
                    getTitleTextView()?.typeface = Fonts[R.font.roboto_medium]
                    getMessageTextView()?.typeface = Fonts[R.font.roboto_regular]
                    getPositiveButton()?.typeface = Fonts[R.font.roboto_medium]
                }
            dismiss()
        }

        /**
         * Shown when an email check, the purchase or the account picker throws; the sheet is
         * closed behind it.
         */
        private fun onPurchasesNotAvailable() {
            AlertDialog.Builder(activity!!)
                .setTitle(R.string.dlg_shop_purchases_not_available_title)
                .setMessage(R.string.dlg_shop_purchases_not_available_message)
                .setPositiveButton(R.string.ok) { _, _ -> }
                .show()
                .run {
                    getTitleTextView()?.typeface = Fonts[R.font.roboto_medium]
                    getMessageTextView()?.typeface = Fonts[R.font.roboto_regular]
                    getPositiveButton()?.typeface = Fonts[R.font.roboto_medium]
                }
            dismiss()
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            Log.e(TAG, "$requestCode, $resultCode, $data")
            if (requestCode == GET_ACCOUNT_REQUEST_CODE) {
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {
                            val emailAddress = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
                            // A name that fails the email pattern is logged and closes the sheet
                            // instead of opening the picker again, so the flow cannot loop.
                            if (Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
                                continuePurchase(emailAddress!!)
                            } else {
                                Crashlytics.logException(IllegalArgumentException("Email[$emailAddress] не парситься, как такое может быть вообще!"))
                                dismiss()
                            }
                        } else {
                            Crashlytics.logException(IllegalStateException("Intent с email null?"))
                            dismiss()
                        }
                    } else {
                        dismiss()
                    }
                } catch (ignore: Throwable) {
                    Crashlytics.logException(ignore)
                    dismiss()
                }
            }
        }
    }
}
