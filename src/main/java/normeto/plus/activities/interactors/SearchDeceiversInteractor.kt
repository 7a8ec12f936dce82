/*
 * Defines a stepped search that reports progress to registered Callback listeners: total and
 * current step with loading state, the user being checked, found count, errors, completion, and
 * start/stop events. UiHandler posts blocks for execution elsewhere.
 */
package normeto.plus.activities.interactors

import com.prinevo.neutrinosdk.site.data.UserData

interface SearchDeceiversInteractor {

 val stepsCount: Int
 val step: Int
 val stepUserData: UserData?
 val found: Int
 val isLoading: Boolean
 val isStarted: Boolean

 fun addCallback(callback: Callback)

 fun removeCallback(callback: Callback)

 fun start(): Boolean
 fun stop(): Boolean
 fun onDestroy()

 interface Callback {
  fun updateStepsCount(count: Int)
  fun updateStep(isLoading: Boolean, iteration: Int)
  fun updateUser(name: String?, shortLink: String?, avatarUrl: String?)
  fun updateFound(count: Int)
  fun onError(thr: Throwable)
  fun onCompleted()
  fun onStart()
  fun onStop()
 }

 interface UiHandler {
  fun post(block : () -> Unit)
 }

}
