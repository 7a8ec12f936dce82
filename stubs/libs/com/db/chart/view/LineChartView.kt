// Stand-in for WilliamChart 2's LineChartView (com.db.chart.view), a chart library that no registry
// serves in this version: the members that the app calls. A plain line chart: each set is drawn as a
// polyline between the axis border values, and the tooltip is shown over the last point.
package com.db.chart.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.db.chart.model.LineSet

class LineChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    private val sets = ArrayList<LineSet>()
    private var minValue = 0f
    private var maxValue = 1f
    private var tooltip: Tooltip? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
    }

    init {
        setWillNotDraw(false)
    }

    fun reset() {
        sets.clear()
        tooltip?.let { removeView(it) }
        tooltip = null
        invalidate()
    }

    fun addData(set: LineSet) {
        sets.add(set)
    }

    fun setAxisBorderValues(minValue: Float, maxValue: Float) {
        this.minValue = minValue
        this.maxValue = maxValue
    }

    fun setTooltips(tooltip: Tooltip) {
        this.tooltip = tooltip
    }

    fun show() {
        val set = sets.lastOrNull()
        val tip = tooltip
        if (set != null && tip != null && set.values.isNotEmpty()) {
            val size = (40 * resources.displayMetrics.density).toInt()
            tip.prepare(Rect(0, 0, size, size), set.values.last())
            addView(tip)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val range = (maxValue - minValue).takeIf { it > 0 } ?: 1f
        sets.forEach { set ->
            paint.color = set.color
            val step = if (set.values.size > 1) width.toFloat() / (set.values.size - 1) else 0f
            for (i in 1 until set.values.size) {
                fun y(value: Float) = height - (value - minValue) / range * height
                canvas.drawLine(step * (i - 1), y(set.values[i - 1]), step * i, y(set.values[i]), paint)
            }
        }
    }
}
