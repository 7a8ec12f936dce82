/*
 * A chart tooltip that shows the running value stored for a point instead of its plotted value,
 * using a copy of the map that ChartTools builds.
 */
package normeto.plus.activities.energy.fragment.energyChanges

import android.content.Context
import android.graphics.Rect
import android.util.SparseArray

import com.db.chart.view.Tooltip

class CustomTooltip : Tooltip {
    private val associatedValues = SparseArray<Int>()

    constructor(context: Context) : super(context)

    constructor(context: Context, layoutId: Int) : super(context, layoutId)

    constructor(context: Context, layoutId: Int, valueId: Int) : super(context, layoutId, valueId)

    override fun prepare(rect: Rect, value: Float) {
        // The plotted value is truncated to Int to find its key, so a plotted 3.0 shows whatever
        // was stored under 3. A value with no entry shows 0.
        super.prepare(rect, associatedValues.get(value.toInt(), 0).toFloat())
    }

    fun setAssociatedValues(values: SparseArray<Int>) {
        // Copies the entries, so later changes to the passed array do not reach the tooltip. An
        // empty array leaves the tooltip's map empty.
        associatedValues.clear()

        for (i in 0..(values.size() - 1)) {
            val key = values.keyAt(i)
            val value = values.valueAt(i)
            associatedValues.put(key, value)
        }
    }
}
