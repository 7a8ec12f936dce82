/*
 * Polls whether intervalMillis has passed since construction or the last reset.
 */
package utils

class IntervalHelper (val intervalMillis: Long) {

    private var lastTime = currentTime()

    private fun currentTime(): Long {
        return System.currentTimeMillis()
    }

    fun skip() {
        // Backdating two intervals makes the next isTime() true for non-negative intervals.
        lastTime = currentTime() - (2 * intervalMillis)
    }

    fun isTime(): Boolean {
        return currentTime() - lastTime >= intervalMillis
    }

    fun reset() {
        lastTime = currentTime()
    }

}
