/*
 * Turns a list of daily energy aggregates into chart data: values, day labels, an integer axis
 * range and a lookup from plotted value to running total. The constructor sorts the aggregates by
 * date and adds all their energies to the starting energy, whose sign seeds prepareData.
 * prepareData log-compresses each day, decides for each day whether to plot the running sum or
 * that day's own delta, and pads the result to seven points. energyDelta reports the uncompressed
 * total.
 */
package normeto.plus.activities.energy.fragment.energyChanges

import android.util.SparseArray
import com.prinevo.neutrinosdk.server.workers.energy.data.AggregatedEnergyTransaction
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.ln

class ChartTools(transactions: List<AggregatedEnergyTransaction>, energy: Int) {
    private val aggregatedTransactions = transactions.sortedBy { it.date.time }
    /**
     * Starting energy plus every transaction's energy, as a Double. Only its sign is used, to set
     * the initial sign in prepareData.
     */
    private val energy = energy + transactions.map { it.transactions.sumByDouble { it.energy } }.sum()

    companion object {
        private val MONTH_FORMATTER = SimpleDateFormat("MMM", Locale.getDefault())

        const val DAYS_COUNT: Int = 7
    }

    /**
     * Each transaction is truncated to Int before summing, so 0.6 and 0.6 add up to 0, not 1.
     */
    fun energyDelta(): Int = aggregatedTransactions.sumBy { it.transactions.sumBy { tx -> tx.energy.toInt() } }

    fun prepareData(): PreparedData {
        val energies = SparseArray<Int>()
        val values = mutableListOf<Float>()
        val labels = mutableListOf<String>()

        val maxValue: Int
        val minValue: Int
        // With no data, seven flat points of 2 are shown for today and the six days before, in a 0
        // to 3 range. The labels are built newest first and then reversed.
        if (aggregatedTransactions.isEmpty()) {
            val calendar = GregorianCalendar()
            calendar.timeInMillis = System.currentTimeMillis()

            for (i in 0..6) {
                values.add(2f)
                labels.add(calendar.getDayOfMonthWithMonth())

                calendar.timeInMillis -= TimeUnit.DAYS.toMillis(1)
            }
            labels.reverse()

            maxValue = 3
            minValue = 0
        } else {
            var isPositive = energy >= 0

            val calendar = GregorianCalendar()
            var prevEnergy = 0.0
            var count = 0

            for (t in aggregatedTransactions) {
                // Each energy e becomes sign(e)·ln|e| when |e| > 1 and 0 otherwise. For example,
                // 20 gives about 3.0, -100 gives about -4.61 and 0.5 gives 0.
                var energyDelta = t.transactions.sumByDouble {
                    val energy = it.energy
                    val logEnergy = if (energy == 0.0) energy else ln(abs(energy))

                    when {
                        energy > 1 -> logEnergy
                        energy < -1 -> -logEnergy
                        else -> 0.0
                    }
                }
                val energyValue = prevEnergy + energyDelta

                // the running value is kept only while its sign stays the same
                val isPositive2 = energyValue >= 0
                // Trace with a non-negative start. Day one, +20, gives 3.0; the sum 3.0 is still
                // non-negative, so 3.0 is plotted. Day two, -100, gives -4.61; the sum -1.61 turns
                // negative, so the raw -4.61 is plotted and the sign flips. The plotted value
                // becomes prevEnergy for the next day.
                if (isPositive) {
                    if (isPositive2) {
                        energyDelta = energyValue
                    }
                    isPositive = isPositive2
                } else if (isPositive2) {
                    isPositive = true
                } else {
                    energyDelta = energyValue
                }

                calendar.timeInMillis = t.date.time
                // Keyed by the plotted value truncated to Int, and holding the running sum
                // truncated to Int. Points whose plotted values truncate to the same Int share one
                // entry, and the last one wins.
                energies.put(energyDelta.toInt(), energyValue.toInt())

                values.add(energyDelta.toFloat())
                labels.add(calendar.getDayOfMonthWithMonth())
                count++

                prevEnergy = energyDelta
            }

            // Starting both bounds at 0 keeps 0 inside the axis range even when every value has
            // the same sign.
            var max = 0f
            var min = 0f

            values.forEach {
                if (max < it) {
                    max = it
                }
                if (min > it) {
                    min = it
                }
            }

            val avg = (max + min) / 2
            // Fewer than seven points are padded at the front with the midpoint of the range and a
            // "..." label. More than seven points are left as they are.
            if (count < 7) {
                val cnt = 7 - count

                repeat(cnt) {
                    values.add(0, avg)
                    labels.add(0, "...")
                }
            }

            // Both bounds round outward: a max of 3.2 gives 4 while 3.0 stays 3, and a min of
            // -4.61 gives -5.
            maxValue = floor(max).let { if (it < max) it + 1 else it }.toInt()
            minValue = ceil(min).let { if (it > min) it - 1 else it }.toInt()

        }

        return PreparedData(values.toFloatArray(), labels.toTypedArray(), maxValue, minValue, energies)
    }

    private fun GregorianCalendar.getDayOfMonthWithMonth(): String {
        // The day comes from the calendar's fields and the abbreviated month from the shared
        // formatter, whose locale is fixed when the companion is first used.
        return "${get(Calendar.DAY_OF_MONTH)} " + MONTH_FORMATTER.format(timeInMillis)
    }

    data class PreparedData(
            val values: FloatArray,
            val labels: Array<String>,
            val maxValue: Int,
            val minValue: Int,
            val energyValues: SparseArray<Int>) {

        // identity equality
        override fun equals(other: Any?): Boolean = super.equals(other)

        override fun hashCode(): Int = super.hashCode()
    }
}
