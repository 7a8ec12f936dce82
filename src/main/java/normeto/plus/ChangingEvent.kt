/*
 * Base for change events: records creation time so a handler can tell how old an event is.
 */
package normeto.plus

abstract class ChangingEvent {
    val timeMillis: Long = System.currentTimeMillis()
    fun eventTimeDiff(): Long {
        return currentTime() - timeMillis
    }
    fun currentTime(): Long {
        return System.currentTimeMillis()
    }
}
