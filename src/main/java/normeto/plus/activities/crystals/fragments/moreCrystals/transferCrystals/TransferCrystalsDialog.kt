package normeto.plus.activities.crystals.fragments.moreCrystals.transferCrystals

import android.os.Bundle
import android.view.View
import android.widget.TextView
import java.io.Serializable
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import normeto.plus.R
import normeto.plus.base.dialogs.BaseRequestDialogFragment
import normeto.plus.coroutines.MainCoroutineScope
import normeto.plus.coroutines.implementation
import normeto.plus.storage.ClientAppProperties
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.getViewModel

/**
 * Asks to confirm a transfer (the amount, the receiver and the fee), then sends it through
 * SendCrystalsViewModel and closes once it is done.
 */
class TransferCrystalsDialog : BaseRequestDialogFragment(), MainCoroutineScope by implementation(TAG) {

    data class Pack(val shortLink: String, val crystals: Int) : Serializable

    companion object {
        private const val TAG = "TransferCrystalsDialog"

        fun build(pack: Pack) = TransferCrystalsDialog().apply {
            arguments = Bundle().apply { putSerializable(Pack::class.java.name, pack) }
        }
    }

    init {
        attachCoroutineScopeToLifecycle(this)
    }

    private val pack by lazy { arguments!!.getSerializable(Pack::class.java.name) as Pack }
    private val viewModel by lazy {
        getKoin().getScope("user_scope").getViewModel<SendCrystalsViewModel>(owner = { ViewModelOwner.from(this) })
    }

    override fun getTitle(): CharSequence = getString(R.string.transfer_crystals_dialog_title)

    override fun createContentView(): View = inflate(R.layout.dialog_transfer_crystals).also {
        it.findViewById<TextView>(R.id.transferMessageTextView).text = getString(
            R.string.transfer_crystals_confirm, pack.crystals, pack.shortLink, ClientAppProperties.crystalsTransferFeePercent
        )
    }

    override fun onStart() {
        super.onStart()
        setPositiveButtonText(R.string.transfer_crystals_send)
        setNegativeButtonText(R.string.cancel)
        showPositiveButton()
        showNegativeButton()
        setNegativeClickListener(View.OnClickListener { dismiss() })
        setPositiveClickListener(View.OnClickListener {
            hideButtons()
            viewModel.send(pack.shortLink, pack.crystals)
        })
        launch {
            viewModel.binder.startedChannel.consumeEach { showLoadingLayout() }
        }.cancelOn(androidx.lifecycle.Lifecycle.Event.ON_STOP)
        launch {
            viewModel.binder.finishChannel.consumeEach { dismissAllowingStateLoss() }
        }.cancelOn(androidx.lifecycle.Lifecycle.Event.ON_STOP)
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelJobs()
        cancelScope()
    }
}
