/*
 * Draws a filled circle with an outlined border behind the content of a square image view. Colours
 * and border width come from the TopUserImageView styled attributes when inflated from XML, or
 * from the setters, each of which invalidates to redraw. onDraw recomputes the circle from the
 * current width and padding on every pass.
 */
package normeto.plus.activities.main.fragments.top.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet

import com.dorteza.android.ContextProvider

import normeto.plus.R

import utils.ScreenUtils
import utils.SquareImageView

class TopUserImageView : SquareImageView {

    private val ovalRect = RectF()
    private var _circleBackgroundColor = Color.WHITE
    private var _circleBorderColor = Color.parseColor("#2c303c")
    private var _circleBorderWidth = 2f

    /**
     * Lazy, so it is first built in onDraw after init has run; onDraw still resets strokeWidth
     * before drawing the border.
     */
    private val ovalPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = _circleBorderWidth }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // The one-argument constructor skips this, keeping white fill, the default border colour
        // and a 2-pixel width.
        attrs?.apply { init(context, attrs) }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        attrs?.apply { init(context, attrs) }
    }

    private fun init(context: Context, attrs: AttributeSet) {
        context.obtainStyledAttributes(attrs, R.styleable.TopUserImageView).apply {
            try {
                // Attributes are read by index 0, 1 and 2, which must match the order of the
                // styleable array.
                _circleBackgroundColor = getColor(0, _circleBackgroundColor)
                _circleBorderColor = getColor(1, _circleBorderColor)
                // Fallback is 2dp converted to pixels and truncated, so XML views without the
                // attribute get 2dp while code-created ones keep 2 pixels.
                _circleBorderWidth = (getDimensionPixelSize(
                    2,
                    ScreenUtils.dp2px(
                        ContextProvider.context,
                        2
                    ).toInt()
                )).toFloat()
            } catch (err: Throwable) {
                // A failed read keeps whatever values were assigned before the error.
                err.printStackTrace()
            } finally {
                // In finally so the TypedArray is recycled even when a read throws.
                recycle()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke straddles the circle edge, so subtracting its width keeps it inside the
        // padding: width 100, padding 10 each side and border 4 give diameter 76, radius 38.
        val diameter = width - (paddingLeft + paddingRight) - _circleBorderWidth
        val radius = diameter / 2f
        val centerX = width / 2f
        // Uses width, so it is the vertical centre only while height equals width.
        val centerY = width / 2f
        ovalRect.top = centerY - radius
        ovalRect.left = centerX - radius
        ovalRect.bottom = centerY + radius
        ovalRect.right = centerX + radius

        // draw background
        ovalPaint.style = Paint.Style.FILL
        ovalPaint.color = _circleBackgroundColor
        canvas.drawArc(ovalRect, 0f, 360f, false, ovalPaint)

        // draw border
        ovalPaint.style = Paint.Style.STROKE
        ovalPaint.color = _circleBorderColor
        ovalPaint.strokeWidth = _circleBorderWidth
        canvas.drawArc(ovalRect, 0f, 360f, false, ovalPaint)
        // Runs last so the image is painted over the circle.
        super.onDraw(canvas)
    }

    fun setCircleBorderColor(color: Int) {
        _circleBorderColor = color
        invalidate()
    }

    /**
     * The new width takes effect at the next onDraw.
     */
    fun setCircleBorderWidth(width: Float) {
        _circleBorderWidth = width
        invalidate()
    }

    fun setCircleBackgroundColor(color: Int) {
        _circleBackgroundColor = color
        invalidate()
    }
}
