/*
 * Shows a message, a logo and two answer buttons for whether the user has an inviter, animating
 * them in when shown and out when the positive answer is chosen. onShow first puts each view into
 * a small, faded, shifted state and then animates it to its normal size, opacity and position over
 * 1200 ms. Tapping the positive button disables both buttons, runs 600 ms exit animations and then
 * reports onHasInviter through the callback, unless onDestroy has run by then. Tapping the
 * negative button reports onHasNotInviter at once, with no animation. The destroyed flag is the
 * only state that the delayed click work and teardown share.
 */
package normeto.plus.activities.launch.fragments.inviter

import android.view.View
import android.view.animation.AnticipateInterpolator
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView

import com.dorteza.android.common.fragmetns.ObservingFragment.HostedView
import com.dorteza.android.common.fragmetns.ObservingFragment.HostedViewExtentions

import normeto.plus.R

import utils.UIThread

/**
 * Хост вью для отображения 2 кнопок для ответа на вопрос является ли он инвайтером
 */
class InviterAnswerHostedView(override val rootView: View, val callback: Callback) : HostedView(),
    HostedViewExtentions,
    ViewAnimatorItem {

    /**
     * The wrappers, not the buttons themselves, are the views scaled and faded in both the entry
     * and the exit animations.
     */
    val positiveButtonWrapper: View by findLazy(R.id.positiveButtonWrapper)
    val negativeButtonWrapper: View by findLazy(R.id.negativeButtonWrapper)

    val positiveButton: Button by findLazy(R.id.positiveButton)
    val negativeButton: Button by findLazy(R.id.negativeButton)

    val messageLayout: View by findLazy(R.id.messageLayout)
    val logoImageView: ImageView by findLazy(R.id.logoImageView)

    /**
     * Set only in onDestroy and read by the delayed task, so that the callback is not reached
     * after teardown.
     */
    private var destroyed = false

    override fun onCreate() {
        super.onCreate()
        positiveButton.setOnClickListener {
            // Disabling both buttons first stops a second tap during the 600 ms exit from
            // restarting the animations or reporting the opposite answer.
            positiveButton.isEnabled = false
            negativeButton.isEnabled = false

            messageLayout.animate()
                .setInterpolator(DecelerateInterpolator())
                .setDuration(600)
                .translationY(-150f)
                .alpha(0f)
                .start()

            positiveButtonWrapper.animate()
                .setDuration(600).setInterpolator(DecelerateInterpolator())
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0f)
                .translationY(-40f)
                .start()

            negativeButtonWrapper.animate()
                .setDuration(600).setInterpolator(DecelerateInterpolator())
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0f)
                .translationY(-40f)
                .start()

            logoImageView.animate()
                .setDuration(600)
                .setInterpolator(AnticipateInterpolator())
                .alpha(0f)
                .scaleX(0f)
                .scaleY(0f)
                .translationY(-50f)
                .start()

            // The delay equals the 600 ms exit duration, so the answer is reported once the views
            // have finished shrinking and fading.
            UIThread.postDelayed(600) {
                if (!destroyed) callback.onHasInviter()
            }
        }
        // Unlike the positive path, this disables nothing and does not animate, so every tap calls
        // the callback straight away.
        negativeButton.setOnClickListener {
            callback.onHasNotInviter()
        }
    }

    override fun onShow() {
        // анимируем месадж вью
        messageLayout.alpha = .2f
        // The start values are set before animate() so that the view visibly moves from them: the
        // message starts 150 px higher at 20% opacity and slides down to its place while fading to
        // full opacity over 1200 ms.
        messageLayout.translationY = -150f
        messageLayout.animate()
            .setInterpolator(DecelerateInterpolator())
            .setDuration(1200)
            .translationY(0f)
            .alpha(1f)
            .start()

        // анимируем кнопки
        positiveButtonWrapper.scaleX = .1f
        // Each wrapper starts at 10% scale and opacity and 20 px below its place, then grows back
        // to its normal size, opacity and position.
        positiveButtonWrapper.scaleY = .1f
        positiveButtonWrapper.alpha = .1f
        positiveButtonWrapper.translationY = 20f

        positiveButtonWrapper.animate()
            .setDuration(1200)
            .setInterpolator(DecelerateInterpolator())
            .scaleX(1f)
            .scaleY(1f)
            .alpha(1f)
            .translationY(0f)
            .start()

        negativeButtonWrapper.scaleX = .1f
        negativeButtonWrapper.scaleY = .1f
        negativeButtonWrapper.alpha = .1f
        negativeButtonWrapper.translationY = 20f

        negativeButtonWrapper.animate()
            .setDuration(1200)
            .setInterpolator(DecelerateInterpolator())
            .scaleX(1f)
            .scaleY(1f)
            .alpha(1f)
            .translationY(0f)
            .start()

        // The logo starts at half size, 50 px higher and faint, and the bounce interpolator makes
        // it settle into place with a bounce; translationX is also reset to 0 along the way.
        logoImageView.alpha = .1f
        logoImageView.translationY = -50f
        logoImageView.scaleX = .5f
        logoImageView.scaleY = .5f
        logoImageView.animate()
            .setDuration(1200)
            .setInterpolator(BounceInterpolator())
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .translationY(0f)
            .translationX(0f)
            .start()
    }

    private fun inAnimateButton(button: View) {
        button.scaleX = .1f
        button.scaleY = .1f
        button.alpha = .1f

        button.translationY = 20f

        button.animate()
            .setDuration(1200)
            .setInterpolator(DecelerateInterpolator())
            .scaleX(1f)
            .scaleY(1f)
            .alpha(1f)
            .translationY(0f)
            .start()
    }

    private fun outAnimationButton(button: View) {
        button.animate()
            .setDuration(600).setInterpolator(DecelerateInterpolator())
            .scaleX(0f)
            .scaleY(0f)
            .alpha(0f)
            .translationY(-40f)
            .start()
    }

    private fun startOutAnimation() {
        positiveButton.isEnabled = false
        negativeButton.isEnabled = false

        messageLayout.animate()
            .setInterpolator(DecelerateInterpolator())
            .setDuration(600)
            .translationY(-150f)
            .alpha(0f)
            .start()

        positiveButtonWrapper.animate()
            .setDuration(600).setInterpolator(DecelerateInterpolator())
            .scaleX(0f)
            .scaleY(0f)
            .alpha(0f)
            .translationY(-40f)
            .start()

        negativeButtonWrapper.animate()
            .setDuration(600).setInterpolator(DecelerateInterpolator())
            .scaleX(0f)
            .scaleY(0f)
            .alpha(0f)
            .translationY(-40f)
            .start()

        logoImageView.animate()
            .setDuration(600).setInterpolator(AnticipateInterpolator())
            .alpha(0f)
            .scaleX(0f)
            .scaleY(0f)
            .translationY(-50f)
            .start()
    }

    override fun onGone() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Flagging teardown here is what turns the pending delayed task into a no-op.
        destroyed = true
        positiveButton.clearAnimation()
        negativeButton.clearAnimation()
        positiveButtonWrapper.clearAnimation()
        negativeButtonWrapper.clearAnimation()
        messageLayout.clearAnimation()
        logoImageView.clearAnimation()
    }


    /**
     * Receives the user's answer: onHasInviter after the exit animation and onHasNotInviter
     * immediately on tap.
     */
    interface Callback {
        fun onHasInviter()
        fun onHasNotInviter()
    }

    companion object {

    }
}
