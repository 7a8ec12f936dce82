/*
 * Builds the sign-in screen: it inflates its layout, sends sign-in button clicks to the hosting
 * activity's Callback to start a web-view login, and links the contact text to Telegram support.
 * initViews also wires hidden long-click gestures, which open developer settings for developers
 * and Scout for others. It then fills the two logo texts with colored spans and plays entrance
 * animations: the texts slide in from opposite sides while the logo image grows past full size and
 * settles back. onDestroyView clears the views' animations.
 */
package normeto.plus.activities.launch.fragments

import android.animation.Animator
import android.app.Activity
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dorteza.android.helpers.VectorDrawableCompatHelper
import com.torbelia.scout.Scout

import normeto.plus.NavigationRouter
import normeto.plus.R
import normeto.plus.application.openTelegramSupport
import normeto.plus.base.fragments.MvpBaseFragment

import utils.PrevilegChecker
import utils.ScreenUtils
import utils.SpannableTools
import utils.UIThread

class SignInFragment : MvpBaseFragment() {
    private val logoImageView: ImageView by findLazy(R.id.logoImageView)
    private val loginButton: Button by findLazy(R.id.signInButton)
    private val logo1TextView: TextView by findLazy(R.id.logo1TextView)
    private val logo2TextView: TextView by findLazy(R.id.logo2TextView)
    private val contactUsTextView: TextView by findLazy(R.id.contactUsTextView)

    /**
     * Casts the host activity on every access, so the host must implement Callback or the cast
     * throws when the sign-in button is clicked.
     */
    private val callback: Callback
        get() = activity as Callback

    /**
     * These strings are read and uppercased on each access; context!! throws if the fragment is
     * detached at that moment.
     */
    private val appName: String
        get() = context!!.getString(R.string.app_name).toUpperCase()

    private val likesTxt: String
        get() = context!!.getString(R.string.likes).toUpperCase()

    private val followersTxt: String
        get() = context!!.getString(R.string.followers).toUpperCase()

    private val easyTxt: String
        get() = context!!.getString(R.string.easy).toUpperCase()

    private val whiteColor: Int
        get() = Color.WHITE

    private val accentColor: Int
        get() = ContextCompat.getColor(context!!, R.color.accent)


    /**
     * Implemented by the hosting activity; the fragment only asks it to start the login and leaves
     * the rest to the host.
     */
    interface Callback {
        fun beginWebViewAuthentication()
    }

    override fun createView(): View {
        return inflate(R.layout.frag_sign_in)
    }

    override fun initViews(view: View) {
        super.initViews(view)
        // Long-click sequence: logo image, then logo text
        var clickStep = 0
        logoImageView.setOnLongClickListener {
            clickStep =
                if (clickStep == 0) {
                    1
                } else {
                    0
                }
            true
        }
        logo1TextView.setOnLongClickListener {
            clickStep =
                if (clickStep == 1) {
                    2
                } else {
                    0
                }
            true
        }
        contactUsTextView.setOnClickListener {
            openTelegramSupport()
        }
        contactUsTextView.setCompoundDrawablesWithIntrinsicBounds(
            VectorDrawableCompatHelper.get(R.drawable.contact, theme),
            null,
            null,
            null
        )
        // Captured once here for the dp-to-px conversions below.
        val applicationContext = activity!!.applicationContext
        loginButton.setOnClickListener {
            callback
                .beginWebViewAuthentication()
        }
        PrevilegChecker.forTester {
            println("Hello!")
        }
        if (PrevilegChecker.isDeveloper) {
            loginButton.setOnLongClickListener {
                // Opens developer settings after a 500 ms delay rather than from inside the
                // listener.
                UIThread.post({ NavigationRouter.startDeveloperSettingsActivity(baseActivity) }, 500L)
                true
            }
        } else {
            // Scout opens once the button has been long-clicked more than ten times
            var longClickCount = 0
            // The count is checked before it is incremented. The first eleven long-clicks only
            // count from 0 to 10, the twelfth sees 11 and opens Scout, and every later one opens
            // it again because the counter never resets.
            loginButton.setOnLongClickListener {
                if (longClickCount > 10) {
                    Scout.open((activity as Activity?)!!)
                }
                longClickCount++
                true
            }
        }
        // The first line is the app name in white. The second line is the likes and followers
        // words in white and the easy word in the accent color, separated by single spaces.
        val builder = SpannableStringBuilder()
            .append(SpannableTools.with(appName).color(whiteColor).get())
        val statsBuilder = SpannableStringBuilder()
            .append(SpannableTools.with(likesTxt).color(whiteColor).get())
            .append(" ")
            .append(SpannableTools.with(followersTxt).color(whiteColor).get())
            .append(" ")
            .append(SpannableTools.with(easyTxt).color(accentColor).get())
        logo1TextView.setText(builder, TextView.BufferType.SPANNABLE)
        logo2TextView.setText(statsBuilder, TextView.BufferType.SPANNABLE)
        // Text 1 starts 100 dp to the right and text 2 starts 100 dp to the left, both fully
        // transparent, and both slide back to 0 while fading in over 300 ms.
        logo1TextView.translationX = ScreenUtils.dp2px(applicationContext, 100).toFloat()
        logo1TextView.alpha = 0f
        logo1TextView.animate().alpha(1f).setDuration(300L)
            .translationX(0f).setInterpolator(DecelerateInterpolator()).start()
        logo2TextView.translationX = ScreenUtils.dp2px(applicationContext, -100).toFloat()
        logo2TextView.alpha = 0f
        logo2TextView.animate().alpha(1f).setDuration(300L)
            .translationX(0f).setInterpolator(DecelerateInterpolator()).start()
        logoImageView.alpha = 0f
        logoImageView.scaleX = 0.3f
        logoImageView.scaleY = 0.3f
        // The image fades in while scaling from 30% to 120% over 300 ms, then onAnimationEnd
        // shrinks it back to 100% over 150 ms.
        logoImageView.animate().setDuration(300L).alpha(1f).scaleX(1.2f).scaleY(1.2f)
            .setInterpolator(AccelerateDecelerateInterpolator()).
        setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                logoImageView.scaleX = 1.2f
                logoImageView.scaleY = 1.2f
                // Clearing the listener stops this follow-up animation from calling onAnimationEnd
                // again, which would restart the shrink in a loop.
                logoImageView.animate().setDuration(150L).scaleY(1f).scaleX(1f)
                    .setInterpolator(DecelerateInterpolator()).setListener(null).start()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        }).start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        logo1TextView.clearAnimation()
        logo2TextView.clearAnimation()
        logoImageView.clearAnimation()
    }

    companion object {
        private const val TAG = "SignInFragment"
    }
}
