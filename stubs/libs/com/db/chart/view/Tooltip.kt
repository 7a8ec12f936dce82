// Stand-in for WilliamChart 2's Tooltip (com.db.chart.view), a chart library that no registry
// serves in this version (Maven Central has only its 3.x, another API): the members that the app
// calls. The tooltip is a view from a layout, placed over a chart point, that shows the point's value.
package com.db.chart.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

open class Tooltip : RelativeLayout {
    private var valueView: TextView? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, layoutId: Int) : super(context) {
        View.inflate(context, layoutId, this)
    }

    constructor(context: Context, layoutId: Int, valueId: Int) : this(context, layoutId) {
        valueView = findViewById(valueId)
    }

    /** Places the tooltip over the point's area and shows its value. */
    open fun prepare(rect: Rect, value: Float) {
        layoutParams = RelativeLayout.LayoutParams(rect.width(), rect.height()).apply {
            leftMargin = rect.left
            topMargin = rect.top
        }
        valueView?.text = if (value == value.toInt().toFloat()) value.toInt().toString() else value.toString()
    }
}
