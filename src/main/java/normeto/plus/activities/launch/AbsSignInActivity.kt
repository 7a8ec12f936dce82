/*
 * Base sign-in screen that sets the status bar colors and clears snackbars depending on which
 * fragment is attached.
 */
package normeto.plus.activities.launch

import androidx.fragment.app.Fragment
import normeto.plus.R
import normeto.plus.activities.launch.fragments.SignInFragment
import normeto.plus.activities.launch.fragments.authentication.AuthenticationFragment
import normeto.plus.activities.launch.fragments.authentication.mvp.AuthenticationView
import normeto.plus.activities.launch.fragments.webViewAuthentication.WebViewFragment
import normeto.plus.base.activities.BaseActivity

abstract class AbsSignInActivity : BaseActivity(), AuthenticationView {
    companion object {
        private const val TAG = "AbsSignInActivity"
    }

    /**
     * Both overloads pass the fixed 7000L duration to the base class's two-argument showSnackbar.
     */
    fun showSnackbar(msg: CharSequence) {
        showSnackbar(msg, 7000L)
    }

    fun showSnackbar(msg: Int) {
        showSnackbar(msg, 7000L)
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        // Compares exact runtime classes, so subclasses of these fragments match no branch. Any
        // unmatched fragment leaves the status bar and snackbar unchanged.
        when (fragment.javaClass) {
            SignInFragment::class.java -> {
                setStatusBarColorRes(R.color.teal_800, R.color.teal_800)
            }
            WebViewFragment::class.java -> {
                setStatusBarColorRes(R.color.grey_600, R.color.grey_600)
                // The web view and authentication branches also cancel any showing snackbar, which
                // the sign-in branch does not.
                tryCancelSnackbar()
            }
            AuthenticationFragment::class.java -> {
                setStatusBarColorRes(R.color.grey_600, R.color.grey_600)
                tryCancelSnackbar()
            }
        }
    }
}
