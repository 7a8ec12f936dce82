// Stand-in for WilliamChart 2's LineSet (com.db.chart.model), a chart library that no registry serves
// in this version: the members that the app calls. One line of a chart: a label and a value a point.
package com.db.chart.model

class LineSet(val labels: Array<String>, val values: FloatArray) {
    var color: Int = 0
        private set

    fun setColor(color: Int): LineSet = apply { this.color = color }
}
