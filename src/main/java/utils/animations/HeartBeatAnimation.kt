/*
 * Plays a repeating "heartbeat" on a view with Android property animators: two short
 * scale-up-and-back beats, then one long shrink-and-fade beat, then the cycle starts again.
 * start() raises isStarted and launches the short-beat chain. Each AnimatorSet's end listener
 * chooses the next step: another short set, the long set, a restart of the short chain, or
 * clear(). stop() only lowers the flag, so the loop ends through those listeners rather than at
 * once. Each short beat also starts an optional pulse on bgView, and clear() cancels all stored
 * sets and resets view properties.
 */
package utils.animations

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Класс реализующий анимацию типа "сердцебиение".
 *  Одно сердцебиение состоит из двух коротких увеличений и уменьшениия картинки и
 *  одного длинного уменьшения и возврата к первоначальному размеру.
 *
 */
class HeartBeatAnimation(val param: Params) {

    // params
    var relativeSpeed = 1f
        set(value) {
            // A value above 1 slows the beat. For example, 2f with the defaults gives 500 ms short
            // and 1000 ms long. Sets already running keep their old duration; only sets built
            // afterwards read the new fields.
            field = value
            this.shortBeatDuration = (param.shortBeatDuration * field).toLong()
            this.longBeatDuration = (param.longBeatDuration * field).toLong()
        }
    /**
     * Copied from param once at construction, so later edits to param durations are not seen until
     * relativeSpeed is assigned again.
     */
    private var shortBeatDuration = param.shortBeatDuration
    private var longBeatDuration = param.longBeatDuration
    private var isStarted = false

    /**
     * These hold the sets now playing so that clear() can cancel them.
     */
    private var shortBeatAnimatorSet: AnimatorSet? = null
    private var longBeatAnimatorSet: AnimatorSet? = null
    private var bgAnimatorSet: AnimatorSet? = null

    /**
     * данные параметры не меняются в промессе работы аниматера и используются для настройки
     * long и short анимаций
     * @param view вью для анимации
     * @param bgView view для фоновой анимации (опционально)
     */
    data class Params @JvmOverloads constructor(val view: View, val bgView: View? = null) {
        var shortBeatDuration = DEFAULT_SHORT_BEAT_DURATION
        var longBeatDuration = DEFAULT_LONG_BEAT_DURATION
        var shortBeatScaleValue = SHORT_BEAT_SCALE_VALUE
        var longBeatScaleValue = LONG_BEAT_SCALE_VALUE
        var longBeatAlphaEnd = LONG_BEAT_ALPHA_END
        /**
         * Fraction of the short-beat duration used by the background pulse: 250 × 0.9 = 225 ms per
         * background animator.
         */
        var backgroundRelativeDuration = BACKGROUND_RELATIVE_DURATION
    }

    companion object {
        private const val LONG_BEAT_ALPHA_END = .9f
        private const val BACKGROUND_RELATIVE_DURATION = .9f
        private const val LONG_BEAT_SCALE_VALUE = .8f
        private const val SHORT_BEAT_SCALE_VALUE = 1.2f
        private const val DEFAULT_SHORT_BEAT_DURATION = 250L
        private const val DEFAULT_LONG_BEAT_DURATION = 500L
        private val DECELERATE_INTERPOLATOR = DecelerateInterpolator()
        private val LINEAR_INTERPOLATOR = LinearInterpolator()
    }


    /**
     * Метод для начала сердцебиения
     */
    fun start() {
        // Keeps a second call from launching a second chain while the flag is raised.
        if (isStarted) {
            return
        }
        isStarted = true
        startShortDoubleBeatAnimator()
    }

    /**
     * Ставит флаг что в последнем из повторов более анимация запущена не будет,
     * т.о. анимация сама остановится
     */
    fun stop() {
        // Takes effect one set later. The running set captured true and still chains the next one;
        // that next set captures false and calls clear() when it ends.
        isStarted = false
    }

    /**
     * Метод сброса состояния
     */
    fun clear() {
        this.stop()
        // clearAnimation() only affects view Animations, not the property animators, which is why
        // the stored sets are cancelled below.
        param.view.clearAnimation()

        // Resets scale and alpha, because cancelling leaves them at whatever mid-animation value
        // they had reached.
        param.view.scaleX = 1f
        param.view.scaleY = 1f
        param.view.alpha = 1f

        param.bgView?.run {
            this.clearAnimation()

            this.visibility = View.GONE
            this.scaleX = 1f
            this.scaleY = 1f
            this.alpha = 1f
        }

        // cancel() delivers onAnimationCancel, which sets isClosed, before onAnimationEnd. The end
        // handler therefore returns without chaining a new set.
        this.shortBeatAnimatorSet?.cancel()
        this.shortBeatAnimatorSet = null

        this.longBeatAnimatorSet?.cancel()
        this.longBeatAnimatorSet = null

        this.bgAnimatorSet?.cancel()
        this.bgAnimatorSet = null
    }

    /**
     * Логика быстрого сдвоеного дефолтного сердцебиения
     * @param repeatCount сколько раз повторить короткую анимацию перед длинной
     */
    private fun startShortDoubleBeatAnimator(repeatCount: Int = 1) {
        // The flag is captured when the set is built, and the end listener decides using this
        // copy, not the live field.
        val wasStarted = this.isStarted
        // Each set gets its own closed flag, shared only by its own listener callbacks.
        val isClosed = AtomicBoolean(false)

        this.shortBeatAnimatorSet = AnimatorSet().apply {
            playTogether(createShortBeatAnimators())
            setupStartValues()
            // The duration applies to each child animator. Each child also plays once in reverse,
            // so one short set lasts about twice shortBeatDuration (500 ms by default).
            duration = shortBeatDuration
            interpolator = DECELERATE_INTERPOLATOR

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator?) {
                    // Runs at the start of every short set, so there are two background pulses per
                    // cycle.
                    startBackgroundAnimation()
                }

                override fun onAnimationEnd(p0: Animator?) {
                    if (isClosed.get()) return

                    if (repeatCount > 0) {
                        // если нет сигнала о закрытии
                        if (wasStarted) {
                            // With the default repeatCount of 1, this starts one more short set
                            // with 0, whose end then moves on to the long beat.
                            startShortDoubleBeatAnimator(repeatCount - 1)
                        } else {
                            clear()
                        }
                    } else {
                        isClosed.set(true) // для закрытия обработчиков onAnimationEnd этой анимации
                        shortBeatAnimatorSet = null
                        if (wasStarted) {
                            startLongBeatAnimation()
                        } else {
                            clear()
                        }
                    }
                }

                override fun onAnimationCancel(p0: Animator?) {
                    isClosed.set(true)
                }

                override fun onAnimationRepeat(p0: Animator?) = Unit

                // запускет анимация для bgView
                private fun startBackgroundAnimation() {
                    param.bgView ?: return

                    param.bgView.clearAnimation()
                    // The view is made invisible-sized and transparent before it is shown, so it
                    // does not flash at full size.
                    param.bgView.scaleY = .4f
                    param.bgView.scaleX = .4f
                    param.bgView.alpha = 0f

                    param.bgView.visibility = View.VISIBLE

                    val scaleXAnimator =
                        ObjectAnimator.ofFloat(param.bgView, View.SCALE_X, 0f, 1f)
                    val scaleYAnimator =
                        ObjectAnimator.ofFloat(param.bgView, View.SCALE_Y, 0f, 1f)
                    val alphaAnimator =
                        ObjectAnimator.ofFloat(param.bgView, View.ALPHA, 0f, 1f).apply {
                            repeatMode = ValueAnimator.REVERSE
                            // Alpha fades in and back out. The scale animators run only forward,
                            // so the alpha animator sets the length of the whole set: 2 × 225 =
                            // 450 ms by default.
                            this.repeatCount = 1
                        }

                    bgAnimatorSet = AnimatorSet().apply {
                        playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator)

                        duration =
                            (shortBeatDuration * param.backgroundRelativeDuration).toLong()
                        interpolator = DECELERATE_INTERPOLATOR
                        setupStartValues()

                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator?) {
                            }

                            override fun onAnimationEnd(animation: Animator?) {
                                // Hides the background once its pulse ends; clear() also hides it.
                                param.bgView?.visibility = View.GONE
                            }

                            override fun onAnimationCancel(animation: Animator?) {
                            }

                            override fun onAnimationRepeat(animation: Animator?) {
                            }
                        })
                        start()
                    }
                }
            })
            shortBeatAnimatorSet = this
            start()
        }
    }

    /**
     * Логика длинной анимации сердцебиения
     */
    private fun startLongBeatAnimation() {
        val wasStarted = this.isStarted
        val isClosed = AtomicBoolean(false)

        // Sets rotation back to 0 before the long beat; none of these animators changes rotation.
        param.view.rotation = 0f
        this.longBeatAnimatorSet = AnimatorSet().apply {
            // Scale goes 1 → 0.8 and alpha 1 → 0.9, each returning by reverse, for 2 × 500 ms in
            // total by default.
            playTogether(createLongBitAnimators())
            duration = longBeatDuration
            interpolator = LINEAR_INTERPOLATOR
            setupStartValues()

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator?) = Unit
                override fun onAnimationEnd(p0: Animator?) {
                    if (isClosed.get()) return
                    isClosed.set(true)
                    longBeatAnimatorSet = null

                    // Calls clearAnimation() on the view before the next step is chosen.
                    param.view.clearAnimation()
                    if (wasStarted) {
                        // Restarts with the default repeatCount, so the two-short-one-long cycle
                        // loops until the captured flag is false.
                        startShortDoubleBeatAnimator()
                    } else {
                        clear()
                    }
                }

                override fun onAnimationCancel(p0: Animator?) {
                    isClosed.set(true)
                }
                override fun onAnimationRepeat(p0: Animator?) = Unit
            })
            longBeatAnimatorSet = this
            start()
        }
    }

    //----------------------------------------------------------------------------------------------
    //                                      HELPER
    //----------------------------------------------------------------------------------------------

    private fun createShortBeatAnimators(): List<Animator> =
        listOf(
            ObjectAnimator.ofFloat(
                param.view,
                View.SCALE_X,
                1f,
                param.shortBeatScaleValue
            ).apply {
                // REVERSE with one repeat plays 1f → scale → 1f, returning the view to normal size
                // without a second animator.
                repeatMode = ValueAnimator.REVERSE
                repeatCount = 1
            },
            ObjectAnimator.ofFloat(
                param.view,
                View.SCALE_Y,
                1f,
                param.shortBeatScaleValue
            ).apply {
                repeatMode = ValueAnimator.REVERSE
                repeatCount = 1
            }
        )


    /**
     * Same forward-and-back pattern as the short beat, with an alpha animator added.
     */
    private fun createLongBitAnimators(): List<Animator> =
        listOf(
            ObjectAnimator.ofFloat(
                param.view,
                View.SCALE_X,
                1f,
                param.longBeatScaleValue
            ).apply {
                repeatMode = ValueAnimator.REVERSE
                repeatCount = 1
            },
            ObjectAnimator.ofFloat(
                param.view,
                View.SCALE_Y,
                1f,
                param.longBeatScaleValue
            ).apply {
                repeatMode = ValueAnimator.REVERSE
                repeatCount = 1
            },

            ObjectAnimator.ofFloat(param.view, View.ALPHA, 1f, param.longBeatAlphaEnd).apply {
                repeatMode = ValueAnimator.REVERSE
                repeatCount = 1
            },
        )
}
