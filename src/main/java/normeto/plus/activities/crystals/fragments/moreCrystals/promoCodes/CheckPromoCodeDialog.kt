package normeto.plus.activities.crystals.fragments.moreCrystals.promoCodes

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.prinevo.neutrinosdk.server.workers.common.promo.data.PromoCode
import normeto.plus.R
import normeto.plus.base.dialogs.BaseRequestDialogFragment

/**
 * Uses the promo code given to [build] once it opens, and shows the crystals it gave or why it
 * was refused.
 */
class CheckPromoCodeDialog : BaseRequestDialogFragment(), CheckPromocodeView {

    companion object {
        private const val KEY_PROMO_CODE = "promo_code"
        private const val KEY_SAVED_CODE = "saved_code"

        fun build(promoCode: PromoCode) = CheckPromoCodeDialog().apply {
            arguments = Bundle().apply { putString(KEY_PROMO_CODE, promoCode.code) }
        }
    }

    @InjectPresenter
    lateinit var presenter: CheckPromoCodePresenter

    private var resultTextView: TextView? = null
    /** The code once used, so a restart of the dialog does not use it again. */
    private var savedCode: String? = null

    override fun isShouldInjectsPresenters() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedCode = savedInstanceState?.getString(KEY_SAVED_CODE)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_SAVED_CODE, savedCode)
    }

    override fun getTitle(): CharSequence = getString(R.string.promo_code_dialog_title)

    override fun createContentView(): View = inflate(R.layout.dialog_check_promo_code).also {
        resultTextView = it.findViewById(R.id.resultTextView)
    }

    override fun onStart() {
        super.onStart()
        setPositiveButtonText(R.string.ok)
        showPositiveButton()
        setPositiveClickListener(View.OnClickListener { dismiss() })
        if (savedCode == null) {
            savedCode = arguments!!.getString(KEY_PROMO_CODE)
            presenter.usePromocode(PromoCode(savedCode!!))
        }
    }

    override fun onStartUsingPromocode() = showLoadingLayout()

    override fun onSuccess(benefits: Int) {
        showContentLayout()
        resultTextView?.text = getString(R.string.promo_code_benefits, benefits)
    }

    override fun onFailure(error: CheckPromocodeView.Error) {
        showContentLayout()
        resultTextView?.setText(when (error) {
            CheckPromocodeView.Error.NO_SUCH_PROMO_CODE -> R.string.promo_code_no_such
            CheckPromocodeView.Error.IS_NOT_ACTIVE -> R.string.promo_code_not_active
            CheckPromocodeView.Error.ALREADY_USED -> R.string.promo_code_already_used
            CheckPromocodeView.Error.NO_FREE_SLOTS -> R.string.promo_code_no_free_slots
            CheckPromocodeView.Error.IO_EXCEPTION -> R.string.msg_connection_error
            CheckPromocodeView.Error.BACKEND_EXCEPTION -> R.string.msg_backend_error
            CheckPromocodeView.Error.SMT_WENT_WRONG -> R.string.msg_something_went_wrong
        })
    }
}
