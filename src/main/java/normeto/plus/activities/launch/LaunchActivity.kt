/*
 * Runs the sign-in flow. On creation it either jumps to the main screen or shows a starting
 * fragment, then swaps fragments in response to callbacks from the sign-in, web-view,
 * authentication and inviter screens. The "is_authenticated_before" flag in FlagsPreferences is
 * the state these paths share: it is set after a successful authentication and cleared on errors,
 * error dialogs or an interrupted authentication. Together with terms acceptance in
 * GlobalPreferences, it decides which fragment comes first. Messages for the SIGN_IN scope go
 * through UserMessagesBus and are collected only between onStart and ON_STOP.
 */
package normeto.plus.activities.launch

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import com.dorteza.android.helpers.TypefaceHelper
import com.dorteza.android.helpers.VectorDrawableCompatHelper
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.ErrorDialog
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import normeto.plus.NavigationRouter
import normeto.plus.R
import normeto.plus.activities.launch.fragments.SignInFragment
import normeto.plus.activities.launch.fragments.authentication.AuthenticationFragment
import normeto.plus.activities.launch.fragments.authentication.mvp.AuthenticationView
import normeto.plus.activities.launch.fragments.inviter.InviterFragment
import normeto.plus.activities.launch.fragments.webViewAuthentication.WebViewFragment
import normeto.plus.base.Colors
import normeto.plus.coroutines.MainCoroutineScope
import normeto.plus.coroutines.implementation
import normeto.plus.listenRichUserMessages
import normeto.plus.messages.MessageScope
import normeto.plus.messages.UserMessagesBus
import normeto.plus.model.RichUserMessage
import normeto.plus.rebirth.preferences.GlobalPreferences
import normeto.plus.rebirth.presentation.confirmation.ConfirmationFragment
import normeto.plus.storage.MemoryCache
import normeto.plus.utils.FlagsPreferences
import normeto.plus.utils.ToastHelper
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import utils.BackPressedTimer
import utils.PrevilegChecker
import utils.SpannableTools
import utils.extentions.getMessageTextView
import utils.extentions.getPositiveButton
import utils.extentions.getTitleTextView
import utils.network.NetworkUtils

class LaunchActivity : AbsSignInActivity(), SignInFragment.Callback, WebViewFragment.Callback,
    InviterFragment.Callback, MainCoroutineScope by implementation("LaunchActivity") {

    companion object {
        const val TAG = "LaunchActivity"
    }

    /**
     * The interval is 2000 ms. The timer is only checked while an authentication or web-view
     * fragment is current.
     */
    private val backPressedTimer = BackPressedTimer(TimeUnit.SECONDS.toMillis(2))

    /**
     * Lazy because findViewById only finds the view after setContentView in onCreate. The same
     * layout is used for snackbars and for the messages collected in onStart.
     */
    private val coordinatorLayout by lazy { findViewById<CoordinatorLayout>(R.id.coordinator_layout) }

    private val globalPreferences: GlobalPreferences by inject()

    /**
     * The scope is attached in the initializer, before any lifecycle callback, so the jobs
     * launched later can be tied to ON_STOP through cancelOn.
     */
    init {
        this.attachCoroutineScopeToLifecycle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setBackgroundDrawable(ColorDrawable(Colors.primary))
        if (intent != null) {
            PrevilegChecker.isDeveloper
        }

        setContentView(R.layout.activity_authentication)
        setCoordinatorLayout(coordinatorLayout)

        // Both checks must pass to skip sign-in. isCreated stays false on that path, so
        // onBackPressed ignores presses while the main activity starts.
        if (NavigationRouter.isImportantDataAvailable()
            && FlagsPreferences.get("is_authenticated_before")) {
            isCreated = false
            NavigationRouter.startMainActivity(this)
        } else {
            isCreated = true
            presentRootFragment()
        }
    }

    /**
     * Terms come first, then the flag. A fresh install shows the terms whatever the flag says.
     * Accepted terms with the flag false lead to SignInFragment, and with it true to
     * AuthenticationFragment.
     */
    private fun presentRootFragment() {
        if (!globalPreferences.acceptedTermsOfUse) {
            presentTermsOfServiceFragment()
        } else {
            if (FlagsPreferences.get("is_authenticated_before")) {
                when {
                    NavigationRouter.isFromApplication(intent) -> presentFragment(AuthenticationFragment::class.java, AuthenticationFragment::class.java.name)
                    else -> presentFragment(AuthenticationFragment::class.java, AuthenticationFragment::class.java.name)
                }
            } else {
                when {
                    NavigationRouter.isFromApplication(intent) -> presentFragment(SignInFragment::class.java, SignInFragment::class.java.name)
                    else -> presentFragment(SignInFragment::class.java, SignInFragment::class.java.name)
                }
            }
        }
    }

    private fun presentTermsOfServiceFragment() {
        presentFragment(TermsOfServiceFragment::class.java, TermsOfServiceFragment::class.java.name)
    }

    private fun presentSignInFragment() {
        presentFragment(SignInFragment::class.java, SignInFragment::class.java.name)
    }

    private fun presentWebViewFragment() {
        presentFragment(WebViewFragment::class.java, WebViewFragment::class.java.name)
    }

    private fun presentAuthenticationFragment() {
        presentFragment(AuthenticationFragment::class.java, AuthenticationFragment::class.java.name)
    }

    private fun presentSpecifyInviterFragments() {
        presentFragment(InviterFragment::class.java, InviterFragment::class.java.name)
    }

    override fun onAuthenticationTaskStarted() {

    }

    override fun onAuthenticationTaskStopped() {

    }

    /**
     * A missing referral status counts as failure: the flag is left unchanged and the user goes
     * back to sign-in. Otherwise the flag is set, so a later onCreate can skip straight to the
     * main screen. The status then decides between the inviter step and the main activity.
     */
    override fun onAuthenticated() {
        val referralStatus = MemoryCache.referralStatus
        when {
            referralStatus == null -> {
                showProtectedSnackbar(R.string.msg_something_went_wrong)
                presentFragment(SignInFragment::class.java, SignInFragment::class.java.name)
            }

            else -> {
                FlagsPreferences.set("is_authenticated_before", true)
                when {
                    referralStatus.isCanSpecifyInviter -> {
                        presentFragment(InviterFragment::class.java, InviterFragment::class.java.name)
                    }
                    else -> {
                        NavigationRouter.startMainActivity(this)
                    }
                }
            }
        }
    }

    /**
     * Clearing the flag makes the next launch start at sign-in. The dialog's contents are turned
     * into a SIGN_IN message, which the listener started in onStart shows. If the activity stops
     * before the job runs, the send is cancelled.
     */
    override fun onErrorDialog(dialog: ErrorDialog) {
        FlagsPreferences.set("is_authenticated_before", false)
        presentFragment(SignInFragment::class.java, SignInFragment::class.java.name)
        launch {
            val richMessage = RichUserMessage.dialog(
                dialog.title,
                dialog.message,
                dialog.button?.let {
                    RichUserMessage.Action(
                        it.text,
                        it.link,
                        RichUserMessage.Type.EXTERNAL
                    )
                }
            )
            getKoin().get<UserMessagesBus>().send(MessageScope.SIGN_IN, richMessage)
        }.cancelOn(Lifecycle.Event.ON_STOP)
    }

    /**
     * Collection is restarted on every onStart and cancelled at ON_STOP, so it never outlives a
     * visible period of the activity.
     */
    override fun onStart() {
        super.onStart()
        launch {
            this@LaunchActivity.listenRichUserMessages(
                coordinatorLayout,
                getKoin().get<UserMessagesBus>().receive(this, MessageScope.SIGN_IN)
            )
        }.cancelOn(Lifecycle.Event.ON_STOP)
    }

    override fun onAuthenticationError(error: AuthenticationView.Error) {
        // The old value is read before the reset, because NOT_AUTHENTICATED depends on it.
        val wasAuthenticatedBefore = FlagsPreferences.get("is_authenticated_before")
        FlagsPreferences.set("is_authenticated_before", false)
        presentFragment(SignInFragment::class.java, SignInFragment::class.java.name)
        // Each error first leads back to SignInFragment. Only the branch below chooses the
        // feedback.
        when (error) {
            AuthenticationView.Error.PARSE_ERROR -> showSnackbar(R.string.msg_parse_error)
            AuthenticationView.Error.SERVER_ERROR -> showSnackbar(R.string.msg_backend_is_unavailable)
            AuthenticationView.Error.CONNECTION_ERROR ->
                showSnackbar(R.string.msg_connection_error)
            AuthenticationView.Error.SMT_WENT_WRONG ->
                showSnackbar(getString(R.string.msg_something_went_wrong) + "\n" + error.name)
            AuthenticationView.Error.OLD_APP_VERSION_ERROR ->
                showOldAppAttentionDialog()
            AuthenticationView.Error.INVALID_DEVICE_ID_ERROR -> showSnackbar(R.string.msg_invalid_device_id)
            AuthenticationView.Error.NOT_AUTHENTICATED_ERROR -> {
                // Example: a previously signed-in user whose session is rejected sees only the
                // sign-in screen. A first-time user also gets the snackbar with the icon.
                if (!wasAuthenticatedBefore) {
                    showSnackbar(
                        SpannableTools
                            .with(getString(R.string.msg_you_are_not_authenticated))
                            .image(
                                "[icon]",
                                VectorDrawableCompatHelper.get(
                                    R.drawable.ic_done_white_24dp
                                )
                            )
                            .get()
                    )
                }
            }
            AuthenticationView.Error.UNEXPECTED_SITE_ERROR -> {
                PrevilegChecker.forTester {
                    ToastHelper.showShort("Неожиданная ошибка на сайте, все куки очищены!")
                }
                showSnackbar(R.string.msg_something_went_wrong)
            }
        }
    }

    private fun showOldAppAttentionDialog() {
        // The dialog cannot be cancelled, so it only closes through the update button, which opens
        // an external page with an action-view intent.
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.dg_msg_old_app_title)
            .setMessage(R.string.dg_msg_old_app_description)
            .setCancelable(false)
            .setPositiveButton(R.string.updateTxt) { _, _ ->
                NetworkUtils.openActionViewActivity(
                    this@LaunchActivity,
                    "https://normeto.example"
                )
            }
            .show()
        // Typefaces are applied after show(), because the dialog's text views only exist once it
        // is shown. A missing view is skipped.
        dialog.getTitleTextView()?.let { TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Medium.ttf", it) }
        dialog.getMessageTextView()?.let { TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Light.ttf", it) }
        dialog.getPositiveButton()?.let { TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", it) }
    }

    override fun onBackPressed() {
        // Presses are ignored while the activity is handing off to the main screen.
        if (!isCreated) return

        val currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (currentFragment == null) {
            super.onBackPressed()
        } else {
            // This compares the exact runtime class, so a subclass of these fragments falls into
            // the finish branch.
            when (currentFragment::class.java) {
                // During authentication a second press within the timer interrupts it
                AuthenticationFragment::class.java, WebViewFragment::class.java -> {
                    when {
                        backPressedTimer.isTime() -> {
                            // Interrupting authentication clears the flag, so a relaunch starts at
                            // sign-in instead of retrying authentication.
                            FlagsPreferences.set("is_authenticated_before", false)
                            presentFragment(SignInFragment::class.java, SignInFragment::class.java.name)
                        }
                        else -> ToastHelper.showShort(R.string.toInterruptAuthorizationPleaseClickOneMoreTime)
                    }
                }
                else -> {
                    // Terms, sign-in and inviter screens close the activity directly.
                    finish()
                }
            }
        }
    }

    /**
     * Specifying, skipping and being unable to specify an inviter all end in the main activity.
     */
    override fun onInviterSpecified() {
        NavigationRouter.startMainActivity(this)
    }

    override fun onInviterSkipped() {
        NavigationRouter.startMainActivity(this)
    }

    override fun onCanNotSpecify() {
        NavigationRouter.startMainActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending jobs are cancelled before the scope itself, once the activity is finally
        // destroyed.
        cancelJobs()
        cancelScope()
    }

    override fun onAuthenticatedWithWebView() {
        // A finished web-view login moves on to AuthenticationFragment to complete authentication.
        presentAuthenticationFragment()
    }

    /**
     * Shows "terms-of-use.html" through ConfirmationFragment. On confirmation it records
     * acceptance and moves the host activity to sign-in.
     */
    class TermsOfServiceFragment : ConfirmationFragment() {

        override fun getHtmlFilePath(): String {
            return "terms-of-use.html"
        }

        override fun getToolbarTitle(): String {
            return getString(R.string.frg_terms_of_user_toolbar_title)
        }

        override fun getToolbarSubtitle(): String? {
            return null
        }

        override fun getConfirmButtonText(): CharSequence? {
            // Returns null once the privacy policy is accepted. Otherwise it returns the
            // privacy-policy confirm label.
            return when {
                preferences.acceptedPrivacyPolicy -> {
                    null
                }
                else -> getString(R.string.frg_privacy_policy_confirm_action)
            }
        }

        /**
         * Injected lazily, so it is only resolved when first read in getConfirmButtonText or
         * onConfirm.
         */
        private val preferences: GlobalPreferences by inject()

        override fun onConfirm() {
            // Stored before navigating, so the next presentRootFragment skips the terms screen.
            preferences.acceptedTermsOfUse = true
            changeToConfirmed()
            (activity as? LaunchActivity)?.run {
                presentSignInFragment()
            }
        }

    }

    override fun beginWebViewAuthentication() {
        // The sign-in screen asked for web-based authentication.
        presentWebViewFragment()
    }

    override fun openLaunchScreen() {
        // Any fragment asking for the launch screen is sent back to sign-in, and the
        // authentication flag is not touched.
        presentFragment(SignInFragment::class.java, SignInFragment::class.java.name)
    }

}
