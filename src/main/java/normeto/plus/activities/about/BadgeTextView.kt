/*
 * Text view that draws a round counter badge at its right edge, centred vertically. setBadge
 * stores the value and picks the label. It also widens the right padding so the text does not run
 * under the badge, then asks for a redraw. onDraw lays out the circle and centres the label inside
 * it. All sizes are converted from dp with the display density of the provided context.
 */
package normeto.plus.activities.about

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet

import com.dorteza.android.ContextProvider
import com.dorteza.android.helpers.TypefaceHelper
import com.dorteza.android.views.DortezaTextView

import normeto.plus.base.Colors

public class BadgeTextView : DortezaTextView {

    private var badge: String? = null


    /**
     * These are pixel sizes converted from dp; at density 2, for example, 4dp is 8 px and 16dp is
     * 32 px.
     */
    private val _4dp = (4 * ContextProvider.context.resources.displayMetrics.density).toInt()
    private val _16dp = (16 * ContextProvider.context.resources.displayMetrics.density).toInt()
    private val textRect = RectF()
    private val badgeRect = RectF()
    /**
     * The radius is half of badgeDim, so the rect is 24dp wide and 24dp tall and the oval is drawn
     * as a circle.
     */
    private var badgeRadius = (12 * ContextProvider.context.resources.displayMetrics.density).toInt()
    private var badgeDim = (24 * ContextProvider.context.resources.displayMetrics.density).toInt()

    private val badgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Colors.accent
    }

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 16f * ContextProvider.context.resources.displayMetrics.density
        style = Paint.Style.FILL
        textAlign = Paint.Align.LEFT
        typeface = TypefaceHelper.getTypeface("RobotoTTF/Roboto-Regular.ttf")
    }

    var badgeValue: Int = 0
        private set


    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    /**
     * Values of 10 or more show as 9+, and zero or negative values hide the badge with only 16dp
     * of right padding. For example, a value of 3 gives 16 + 24 + 4 = 44dp of right padding.
     */
    fun setBadge(badgeValue: Int) {
        this.badgeValue = badgeValue
        if (badgeValue <= 0) {
            badge = null
            setPadding(paddingLeft, paddingTop, _16dp, paddingBottom)
        } else if (badgeValue > 9) {
            badge = "9+"
            setPadding(paddingLeft, paddingTop, _16dp + badgeDim + _4dp, paddingBottom)
        } else {
            badge = badgeValue.toString()
            setPadding(paddingLeft, paddingTop, _16dp + badgeDim + _4dp, paddingBottom)
        }
        invalidate()
    }

    fun hasBadge(): Boolean = badgeValue > 0


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val badge = badge
        val cY = height / 2f
        if (badge != null) {
            badgeRect.top = cY - badgeRadius
            badgeRect.bottom = cY + badgeRadius
            badgeRect.right = width - _16dp.toFloat()
            badgeRect.left = badgeRect.right - badgeDim
            textRect.top = badgeRect.top
            textRect.bottom = badgeRect.bottom
            textRect.left = badgeRect.left
            textRect.right = badgeRect.right
            // right/bottom temporarily hold the text width/height to center it in the badge
            textRect.right = textPaint.measureText(badge, 0, badge.length)
            textRect.bottom = textPaint.descent() - textPaint.ascent()
            // This centres the text horizontally; for example, a 24 px wide badge and 10 px of
            // text move the left edge right by 7 px.
            textRect.left += (badgeRect.width() - textRect.right) / 2.0f
            textRect.top += (badgeRect.height() - textRect.bottom) / 2.0f
            val textX = textRect.left
            // The baseline sits one ascent below the top, because ascent is negative.
            val textY = textRect.top - textPaint.ascent()
            canvas.drawOval(badgeRect, badgePaint)
            canvas.drawText(badge, textX, textY, textPaint)
        }
    }
}
