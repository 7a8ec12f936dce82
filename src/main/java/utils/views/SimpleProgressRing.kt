package utils.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring that fills clockwise from the top as [progress] grows towards [maxProgress].
 */
class SimpleProgressRing @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var maxProgress: Int = 100
        set(value) {
            field = value
            invalidate()
        }

    var progress: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    private val stroke = 3 * resources.displayMetrics.density
    private val trackPaint = paint(Color.argb(64, 255, 255, 255))
    private val progressPaint = paint(Color.WHITE)
    private val oval = RectF()

    private fun paint(color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        this.color = color
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        oval.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        val part = if (maxProgress > 0) progress.coerceIn(0, maxProgress).toFloat() / maxProgress else 0f
        canvas.drawArc(oval, -90f, 360f * part, false, progressPaint)
    }
}
