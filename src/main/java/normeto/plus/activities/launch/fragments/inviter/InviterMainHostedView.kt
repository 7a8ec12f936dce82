/*
 * Runs the screen where the user enters a numeric inviter id, confirms it or skips, and reports
 * the outcome through the owner's Callback. onCreate has to run first because it wires every
 * listener, disables confirm, clears the field and hides the progress bar. After that, the text
 * watcher enables confirm when the text parses as a Long, and the click handler parses it again
 * before calling specifyInviter. The public methods startProgress, stopProgress and
 * setErrorMessageError let the owner show request state on this screen. onShow replays the entry
 * animation and onGone clears view animations.
 */
package normeto.plus.activities.launch.fragments.inviter

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.TextView
import com.dorteza.android.common.activities.KeyboardActivity
import com.dorteza.android.common.fragmetns.ObservingFragment
import com.google.android.material.textfield.TextInputLayout
import normeto.plus.R
import normeto.plus.base.Colors
import utils.extentions.setErrorTextColor

class InviterMainHostedView(override val rootView: View, val callback: Callback) :
    ObservingFragment.HostedView(), ObservingFragment.HostedViewExtentions,
    ViewAnimatorItem {

    private val progressBar by findLazy<View>(R.id.progressBar)
    private val textInputLayout by findLazy<TextInputLayout>(R.id.textInputLayout)
    private val confirmButton by findLazy<TextView>(R.id.confirmButton)
    private val inviterEditText by findLazy<EditText>(R.id.inviterEditText)
    private val skipInviterButton by findLazy<TextView>(R.id.skipInviterButton)

    override fun onCreate() {
        // Confirm stays disabled until the text watcher first sees text that parses.
        confirmButton.isEnabled = false

        inviterEditText.setText("")
        inviterEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Null or blank text never reaches the parse check, so confirm keeps whatever
                // state the previous keystroke left.
                if (s != null && s.isNotEmpty() && !s.isBlank()) {
                    try {
                        // Enable confirmation only for numeric input
                        s.toString().toLong()
                        // For example, "42" parses and enables confirm, while "4a" or a number
                        // beyond the Long range throws and lands in the catch below.
                        confirmButton.isEnabled = true
                    } catch (e: Throwable) {
                        confirmButton.isEnabled = false
                        e.printStackTrace()
                    }
                }
            }
        })

        confirmButton.setOnClickListener {
            try {
                // The text is parsed again here rather than trusting the enabled state; "0" or
                // "-5" parse but are dropped without a callback, while unparsable text clears the
                // field.
                val id = inviterEditText.text.toString().toLong()
                if (id >= 1) {
                    callback.specifyInviter(id)
                }
            } catch (e: Throwable) {
                inviterEditText.setText("")
                e.printStackTrace()
            }
        }

        skipInviterButton.isAllCaps = true
        skipInviterButton.setOnClickListener {
            callback.onInviterSkipped()
        }

        // The host activity keeps this callback until onDestroy passes null, which hides the
        // keyboard on touch while the screen is alive.
        activity.setTouchKeyboardCallback(object : KeyboardActivity.TouchKeyboardCallback {
            override fun isShouldHideKeyboard() = true
        })

        progressBar.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        activity.setTouchKeyboardCallback(null)
    }

    /**
     * Passing null hides and disables the error line, and any other message turns it on in
     * Colors.accent.
     */
    fun setErrorMessageError(msg: CharSequence?) {
        if (msg == null) {
            textInputLayout.error = null
            textInputLayout.isErrorEnabled = false
        } else {
            textInputLayout.setErrorTextColor(Colors.accent)
            textInputLayout.isErrorEnabled = true
            textInputLayout.error = msg
            textInputLayout.setErrorTextColor( Colors.accent)
        }
    }

    /**
     * The form fields scale up and fade in, while the skip button only fades in.
     */
    private fun startInAnimation() {
        inAnimate(textInputLayout)
        inAnimate(confirmButton)

        with(skipInviterButton) {
            alpha = 0.0f
            animate().setInterpolator(DecelerateInterpolator()).setDuration(IN_ANIM_DURATION)
                .alpha(1.0f).start()
        }
    }

    private fun startOutAnimation() {
        outAnimate(textInputLayout)
        outAnimate(confirmButton)

        with(skipInviterButton) {
            animate().setInterpolator(AccelerateInterpolator()).setDuration(OUT_ANIM_DURATION)
                .alpha(0.0f).start()
        }
    }

    /**
     * Starts the view invisible at 30% size and grows it to full size and opacity over 600 ms,
     * slowing down toward the end.
     */
    private fun inAnimate(view: View) {
        with(view) {
            alpha = 0.0f
            scaleY = 0.3f
            scaleX = 0.3f
            animate().setDuration(IN_ANIM_DURATION).scaleX(1.0f).scaleY(1.0f).alpha(1.0f)
                .setInterpolator(
                    DecelerateInterpolator()
                ).start()
        }
    }

    /**
     * No duration is set here, so the animator's default duration applies.
     */
    private fun outAnimate(view: View) {
        with(view) {
            animate().scaleX(0.3f).scaleY(0.3f).alpha(1.0f).setInterpolator(
                AccelerateInterpolator()
            ).start()
        }
    }

    /**
     * The label is blanked and confirm is disabled so it cannot be sent again while a request is
     * pending.
     */
    fun startProgress() {
        progressBar.visibility = View.VISIBLE
        confirmButton.text = ""
        confirmButton.isEnabled = false
    }

    /**
     * Confirm is re-enabled whatever the field now holds, so the next click parses the text again.
     */
    fun stopProgress() {
        progressBar.visibility = View.GONE
        confirmButton.setText(R.string.confirm)
        confirmButton.isEnabled = true
    }

    override fun onGone() {
        // clearAnimation removes View Animation objects; it does not cancel animations started
        // through animate().
        textInputLayout.clearAnimation()
        confirmButton.clearAnimation()
        skipInviterButton.clearAnimation()
    }

    /**
     * This runs the same entry animation as inAnimate on the two form views and the fade from
     * startInAnimation on skip, written out inline.
     */
    override fun onShow() {

        textInputLayout.scaleX = 0.3f
        textInputLayout.scaleY = 0.3f
        textInputLayout.alpha = 0.0f

        textInputLayout.animate().setDuration(IN_ANIM_DURATION).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setInterpolator(
            DecelerateInterpolator()
        ).start()

        confirmButton.scaleX = 0.3f
        confirmButton.scaleY = 0.3f
        confirmButton.alpha = 0.0f

        confirmButton.animate().setDuration(IN_ANIM_DURATION).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setInterpolator(
            DecelerateInterpolator()
        ).start()

        with(skipInviterButton) {
            alpha = 0.0f
            animate().setInterpolator(DecelerateInterpolator()).setDuration(IN_ANIM_DURATION)
                    .alpha(1.0f).start()
        }
    }

    companion object {
        /**
         * Durations are in milliseconds and passed to ViewPropertyAnimator.setDuration.
         */
        private const val IN_ANIM_DURATION = 600L
        private const val OUT_ANIM_DURATION = 400L
    }

    /**
     * specifyInviter only ever receives ids of 1 or more, and onInviterSkipped fires on every tap
     * of the skip button.
     */
    interface Callback {
        fun specifyInviter(id: Long)
        fun onInviterSkipped()
    }

}
