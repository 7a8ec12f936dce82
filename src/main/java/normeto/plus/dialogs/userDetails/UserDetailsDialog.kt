package normeto.plus.dialogs.userDetails

import androidx.appcompat.app.AlertDialog
import com.prinevo.neutrinosdk.clients.result.GetUserDataResult
import normeto.plus.R
import normeto.plus.RxClient
import normeto.plus.base.fragments.BaseFragment
import rx.Subscription

/**
 * A user's profile and first posts, loaded from the site by short link, in a dialog over
 * [fragment]; [subscribeButtonTxt] null leaves out the follow button. Build it with [Builder].
 */
class UserDetailsDialog private constructor(
    private val shortLink: String,
    private val fragment: BaseFragment,
    private val subscribeButtonTxt: CharSequence?
) {
    var dialog: AlertDialog? = null
        private set
    private var subscription: Subscription? = null

    fun show(listener: Listener) {
        cancel()
        val view = fragment.inflate(R.layout.dialog_user_details)
        val holder = DialogViewHolder(view, subscribeButtonTxt, listener)
        holder.setLayout(DialogViewHolder.PROGRESS_LAYOUT)
        dialog = AlertDialog.Builder(fragment.baseActivity)
            .setView(view)
            .setOnCancelListener { subscription?.unsubscribe() }
            .show()
        subscription = RxClient.loadUserDataAsync(shortLink).subscribe({ result ->
            if (result == GetUserDataResult.OK && fragment.isAdded) {
                holder.fill(fragment, result.userData)
                holder.setLayout(DialogViewHolder.CONTENT_LAYOUT)
            } else {
                cancel()
                if (fragment.isAdded) fragment.showSomethingWentWrongMessage()
            }
        }, {
            cancel()
            if (fragment.isAdded) fragment.showConnectionErrorMessage()
        })
    }

    fun cancel() {
        subscription?.unsubscribe()
        subscription = null
        dialog?.cancel()
        dialog = null
    }

    interface Listener : DialogViewHolder.Listener

    class Builder {
        private var shortLink: String? = null
        private var fragment: BaseFragment? = null
        private var subscribeButtonTxt: CharSequence? = null

        fun withShortLink(shortLink: String) = apply { this.shortLink = shortLink }
        fun withFragment(fragment: BaseFragment) = apply { this.fragment = fragment }
        fun withSubscribeButtonText(text: CharSequence?) = apply { this.subscribeButtonTxt = text }

        fun build() = UserDetailsDialog(shortLink!!, fragment!!, subscribeButtonTxt)
    }
}
