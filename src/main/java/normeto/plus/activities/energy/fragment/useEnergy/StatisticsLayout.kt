/*
 * Builds a translucent vertical card with three centered white text rows (a title, a large energy
 * value and a description) and fades its background from a state color back to the base
 * translucent white. All four constructors run the same init, and callers fill the rows through
 * the exposed TextViews. setEnergyState picks the start color and passes it to animateBackground,
 * which keeps at most one live animator in backgroundAnimation. onDetachedFromWindow cancels that
 * animator and restores the base background.
 */
package normeto.plus.activities.energy.fragment.useEnergy

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dorteza.android.ContextProvider
import com.dorteza.android.helpers.TypefaceHelper
import normeto.plus.R
import normeto.plus.base.Colors
import java.util.concurrent.atomic.AtomicLong

class StatisticsLayout : LinearLayout {

    /**
     * State codes accepted by setEnergyState; any other value makes it throw
     * IllegalArgumentException.
     */
    companion object {
        const val ENERGY_STATE_NORMAL = 0
        const val ENERGY_STATE_LOW = 1
    }

    /**
     * Created in init, so they are set before any constructor returns; the setters are private, so
     * outside code can change their contents but cannot swap the views.
     */
    lateinit
    var titleTextView: TextView; private set
    lateinit
    var energyTextView: TextView; private set
    lateinit
    var descriptionTextView: TextView; private set

    /**
     * Pixel sizes come from the app-wide ContextProvider context rather than the constructor
     * context and are truncated by toInt; at density 2.75, 4dp gives 11.0 → 11 px and 12dp gives
     * 33 px.
     */
    private val _4dp = (4 * ContextProvider.context.resources.displayMetrics.density).toInt()
    private val _8dp = (8 * ContextProvider.context.resources.displayMetrics.density).toInt()
    private val _12dp = (12 * ContextProvider.context.resources.displayMetrics.density).toInt()
    private val _16dp = (16 * ContextProvider.context.resources.displayMetrics.density).toInt()

    /**
     * Holds the current fade so a later request or a detach can see whether it is running and
     * cancel it.
     */
    private var backgroundAnimation: ValueAnimator? = null


    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        init(context)
    }

    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
    ) : super(
            context,
            attrs,
            defStyleAttr,
            defStyleRes
    ) {
        init(context)
    }

    private fun init(context: Context) {
        // Base look: white at 25% alpha, the same color every fade ends on and that a detach
        // restores.
        setBackgroundColor(Colors.setAlpha(Colors.getColor(R.color.white), 0.25f))
        setPadding(_12dp, _12dp, _12dp, _16dp)
        // Parameters set on the view itself; the parent's addView or an XML layout may replace
        // them.
        layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        orientation = VERTICAL
        gravity = Gravity.CENTER
        titleTextView = TextView(context).apply {
            text = context.getString(R.string.sc_use_energy_title)
            textSize = 12f
            typeface = TypefaceHelper.getTypeface("RobotoTTF/Roboto-Regular.ttf")
            gravity = Gravity.CENTER
            layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            )
            setTextColor(Color.WHITE)
            setPadding(_16dp, 0, _16dp, _4dp)
        }

        energyTextView = TextView(context).apply {
            gravity = Gravity.CENTER
            typeface = TypefaceHelper.getTypeface("RobotoTTF/Roboto-Medium.ttf")
            layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            )
            setTextColor(Color.WHITE)
            textSize = 42f
        }

        descriptionTextView = TextView(context).apply {
            typeface = TypefaceHelper.getTypeface("RobotoTTF/Roboto-Regular.ttf")
            setText("ВЫ МОЖЕТЕ ОБМЕНЯТЬ СВОЮ ЭНЕРГИЮ")
            gravity = Gravity.CENTER
            layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            )
            setTextColor(Color.WHITE)
            setPadding(_16dp, _12dp, _16dp, 0)
            textSize = 14f
        }
        // Add order sets the top-to-bottom order of the vertical layout: title, energy value,
        // description.
        addView(titleTextView)
        addView(energyTextView)
        addView(descriptionTextView)
    }

    /**
     * Only the start color depends on the state; both cases end at the base translucent white.
     */
    fun setEnergyState(state: Int) {
        val from: Int
        val to: Int
        when (state) {
            ENERGY_STATE_NORMAL -> {
                from = Colors.getColor(R.color.energy_transactions_chart_color_0_0)
                to = Colors.setAlpha(Colors.getColor(R.color.white), 0.25f)
            }
            ENERGY_STATE_LOW -> {
                from = Colors.getColor(R.color.energy_transactions_chart_color_1_0)
                to = Colors.setAlpha(Colors.getColor(R.color.white), 0.25f)
            }
            else -> {
                throw IllegalArgumentException("state: $state!")
            }
        }
        animateBackground(from = from, to = to)
    }

    private fun animateBackground(from: Int, to: Int) {
        // While a fade is still running, a new request is dropped entirely rather than restarted,
        // so a state change within the 1000 ms window does not show.
        if(backgroundAnimation?.isRunning == true) return
        backgroundAnimation?.cancel()
        backgroundAnimation = null
        // Cancels and resets any legacy View animation on this layout, which is separate from the
        // ValueAnimator.
        animation?.cancel()
        animation?.reset()
        // Only apply frames whose play time moved forward
        val animationCounter = AtomicLong()
        val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), from, to)
        colorAnimation.duration = 1000
        colorAnimation.addUpdateListener { animator ->
            if (animationCounter.get() < animator.currentPlayTime) {
                setBackgroundColor(animator.animatedValue as Int)
                animationCounter.set(animator.currentPlayTime)
            }
        }
        colorAnimation.start()
        backgroundAnimation = colorAnimation
    }

    /**
     * Cancelling can leave a mid-fade color, so the base background is set again; a reattached
     * view then starts from the normal look.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        backgroundAnimation?.cancel()
        setBackgroundColor(Colors.setAlpha(Colors.getColor(R.color.white), 0.25f))
    }
}
