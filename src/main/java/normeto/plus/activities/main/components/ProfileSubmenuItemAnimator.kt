/*
 * Plays a press-style pulse on a view: it shrinks the view to 90% scale, then grows it back to
 * full size, with each leg taking 200 ms. The grow-back is chained from the shrink's end or cancel
 * callback. While a pulse runs, the isAnimated flag makes repeat calls do nothing, and it is
 * cleared only when the grow-back ends or is cancelled. interrupt stops both legs and restores
 * full scale.
 */
package normeto.plus.activities.main.components

import android.animation.Animator
import android.view.View

import androidx.interpolator.view.animation.FastOutSlowInInterpolator

class ProfileSubmenuItemAnimator(val view: View) {
    /**
     * Funnels both end and cancel into onEnd, so the next step runs however the animation stops.
     */
    private abstract class DoneAnimationListener : Animator.AnimatorListener {
        abstract fun onEnd()

        final override fun onAnimationEnd(animation: Animator?) {
            onEnd()
        }

        final override fun onAnimationCancel(animation: Animator?) {
            onEnd()
        }

        final override fun onAnimationStart(animation: Animator?) = Unit
        final override fun onAnimationRepeat(animation: Animator?) = Unit
    }
    
    private var isAnimated = false
    
    companion object {
        private const val LOW_SCALE_VALUE = 0.90f
        private const val DOWN_ANIM_DURATION = 200L
        private const val UP_ANIM_DURATION = 200L
    }
    
    fun animate() {
        if(isAnimated) {
            return
        }
        
        isAnimated = true
        
        // Starts each pulse from full size.
        view.scaleX = 1f
        view.scaleY = 1f

        view.animate()
                .setDuration(DOWN_ANIM_DURATION)
                .scaleY(LOW_SCALE_VALUE)
                .scaleX(LOW_SCALE_VALUE)
                .setInterpolator(FastOutSlowInInterpolator())
                .setListener(object : DoneAnimationListener() {
                    override fun onEnd() {
                        // Snaps to the low scale, since a cancelled shrink may stop partway.
                        view.scaleY = LOW_SCALE_VALUE
                        view.scaleX = LOW_SCALE_VALUE
                        view.animate()
                                .setDuration(UP_ANIM_DURATION)
                                .scaleX(1f)
                                .scaleY(1f)
                                .setInterpolator(FastOutSlowInInterpolator())
                                .setListener(object : DoneAnimationListener() {
                                    override fun onEnd() {
                                        // Reached on end or cancel, so a later animate call can
                                        // start a new pulse.
                                        isAnimated = false
                                    }

                                }).start()
                    }

                }).start()
    }
    
    fun interrupt() {
        view.clearAnimation()
        // A cancelled shrink starts the grow-back, so cancel a second time to stop that too.
        view.animate().cancel()
        view.animate().cancel()
        view.scaleY = 1.0f
        view.scaleX = 1.0f
    }
}
