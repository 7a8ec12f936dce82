/*
 * Defines a cooldown gate that reports the remaining wait in milliseconds, pushes countdown and
 * availability changes to registered callbacks, and is bracketed by onCreate and onDestroy.
 */
package normeto.plus.activities.interactors

interface SearchDeceiversTimeoutInteractor {
 fun isTimeoutOver():Boolean

 /**
  * return time in milliseconds
  */
 fun timeToUnblockingMillis(): Long

 fun addCallback(callback: SearchDeceiversTimeoutInteractor.Callback)

 fun removeCallback(callback: SearchDeceiversTimeoutInteractor.Callback)

 fun setTicked(flag: Boolean)

 fun onCreate()

 fun onDestroy()


 interface Callback{
  fun updateTime(millis:Long)
  fun onAvailable()
  fun onUnavailable()
 }
}
