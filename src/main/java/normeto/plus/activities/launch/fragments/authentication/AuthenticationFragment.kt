/*
 * Shows the authentication screen and passes every authentication outcome from its presenter up to
 * the host activity. onStart registers for global-data events and starts the presenter's
 * authentication, and onStop reverses both, so work and event delivery run only while the fragment
 * is started. A sticky daily-tip event fills or hides the tip text view. The links in that tip are
 * made tappable when the view is created.
 */
package normeto.plus.activities.launch.fragments.authentication

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.dorteza.android.views.DortezaTextView
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.ErrorDialog

import normeto.plus.DailyTipChangingEvent
import normeto.plus.R
import normeto.plus.activities.launch.fragments.authentication.mvp.AuthenticationPresenter
import normeto.plus.activities.launch.fragments.authentication.mvp.AuthenticationView
import normeto.plus.base.fragments.MvpBaseFragment
import normeto.plus.eventBusWrapper.EventBusWrapper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AuthenticationFragment : MvpBaseFragment(), AuthenticationView {

    @InjectPresenter
    lateinit var presenter: AuthenticationPresenter

    /**
     * The host activity must implement AuthenticationView, or this cast fails the first time a
     * callback is forwarded.
     */
    private val callback: AuthenticationView
        get() = activity as AuthenticationView

    override fun createView() = inflate(R.layout.frag_authentication)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dailyTipTextView = find<TextView>(R.id.dailyTipTextView)
        // Lets links inside the HTML tip set in changeDailyTip respond to taps.
        dailyTipTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onStart() {
        super.onStart()
        EventBusWrapper.register(this, EventBusWrapper.Bus.GLOBAL_DATA_STORAGE)
        presenter.startAuthentication()
    }


    override fun onStop() {
        super.onStop()
        EventBusWrapper.unregister(this, EventBusWrapper.Bus.GLOBAL_DATA_STORAGE)
        presenter.stopAuthentication()
    }

    /**
     * Because the subscription is sticky, the latest tip already posted reaches this method on the
     * main thread right after registration in onStart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun changeDailyTip(event: DailyTipChangingEvent)
    {
        val text = event.data.text

        // The comparison ignores case, so an empty text, "Empty" or "NONE" all hide the view and
        // clear its text.
        if (TextUtils.isEmpty(text) ||
            TextUtils.equals(text.toLowerCase(), "empty") ||
            TextUtils.equals(text.toLowerCase(), "none") ||
            TextUtils.isEmpty(text))
        {
            view!!.findViewById<DortezaTextView>(R.id.dailyTipTextView).visibility = View.GONE
            view!!.findViewById<DortezaTextView>(R.id.dailyTipTextView).text = null
        }
        else
        {
            // The tip is parsed as HTML and stored as spannable text so its links stay active.
            view!!.findViewById<DortezaTextView>(R.id.dailyTipTextView).setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE)
            view!!.findViewById<DortezaTextView>(R.id.dailyTipTextView).visibility = View.VISIBLE
        }
    }

    /**
     * Each AuthenticationView callback from the presenter is passed to the activity unchanged.
     */
    override fun onAuthenticated() {
        callback.onAuthenticated()
    }

    override fun onAuthenticationTaskStarted() {
        callback.onAuthenticationTaskStarted()
    }

    override fun onAuthenticationTaskStopped() {
        callback.onAuthenticationTaskStopped()
    }

    override fun onAuthenticationError(error: AuthenticationView.Error) {
        callback.onAuthenticationError(error)
    }

    override fun onErrorDialog(dialog: ErrorDialog) {
        callback.onErrorDialog(dialog)
    }
}
