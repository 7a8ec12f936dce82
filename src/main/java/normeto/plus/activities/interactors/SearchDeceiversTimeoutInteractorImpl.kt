/*
 * Enforces a cooldown counted from a timestamp kept in shared preferences, which an event bus
 * message resets to now. The remaining wait is the timeout in milliseconds minus the time elapsed
 * since that stamp. While ticking is on, a one-second RxJava interval observed on the main thread
 * pushes the remaining time to callbacks. Once the remaining time goes negative, the interval
 * clears ticking, cancels itself and signals onAvailable. onCreate must run first to receive reset
 * events, and onDestroy unregisters and drops all callbacks and the subscription.
 */
package normeto.plus.activities.interactors

import com.dorteza.android.delegates.LongPreference
import com.dorteza.android.delegates.SharedPreferencesDelegates
import java.util.concurrent.TimeUnit
import normeto.plus.activities.interactors.events.UpdateFindDeceiversTimeStamp
import normeto.plus.eventBusWrapper.EventBusWrapper
import normeto.plus.mvp.interactors.InteractorDelegates
import normeto.plus.storage.ClientAppProperties
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observable
import rx.Scheduler
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class SearchDeceiversTimeoutInteractorImpl : SearchDeceiversTimeoutInteractor {

 private val uiScheduler: Scheduler = AndroidSchedulers.mainThread()
 /**
  * The default is a tiny epoch value, so with no stored stamp the elapsed time is enormous and the
  * cooldown already counts as over.
  */
 private val lastTimeDelegate: LongPreference = SharedPreferencesDelegates.forLong("search_deceivers", "check_deceivers_last_time",
   ClientAppProperties.detect_unfollowers_available_timeout_seconds * 2)

 private val timeout: Long
  get() = ClientAppProperties.detect_unfollowers_available_timeout_seconds

 private var lastTime: Long by lastTimeDelegate

 override fun isTimeoutOver(): Boolean {
  return timeToUnblockingMillis() <= 0
 }

 override fun timeToUnblockingMillis(): Long {
  val lastUsageTime = System.currentTimeMillis() - lastTime
  val timeoutMillis = secondsToMillis(timeout)
  // Example: a 60 s timeout and a stamp 20 000 ms old give 60 000 − 20 000 = 40 000; the result
  // turns negative once the cooldown has passed.
  return timeoutMillis - lastUsageTime
 }

 internal val _delegates = InteractorDelegates<SearchDeceiversTimeoutInteractor.Callback>()

 internal var _isTicked = false
 internal var _subscription: Subscription? = null

 override fun addCallback(callback: SearchDeceiversTimeoutInteractor.Callback) {
  _delegates.addCallback(callback)
  // Only the first listener restarts the ticker, and only if ticking is on and the wait is still
  // running.
  if (_delegates.callbacksCount() == 1) {
   if (_isTicked) {
    if (!isTimeoutOver()) {
     start()
    }
   }
  }
 }

 override fun removeCallback(callback: SearchDeceiversTimeoutInteractor.Callback) {
  _delegates.removeCallback(callback)
  if (_delegates.callbacksCount() == 0) {
   if (_isTicked) {
    stop()
   }
  }
 }

 override fun setTicked(flag: Boolean) {
  // Nothing happens unless the flag actually flips; on starts the ticker and off stops it.
  if (_isTicked != flag) {
   _isTicked = flag
   if (_delegates.callbacksCount() >= 0) {
    if (_isTicked) {
     start()
    } else {
     stop()
    }
   }
  }
 }

 override fun onCreate() {
  EventBusWrapper.register(this)
 }

 override fun onDestroy() {
  EventBusWrapper.unregister(this)
  _delegates.removeAllCallbacks()
  _subscription?.unsubscribe()
  _subscription = null
 }

 private fun start() {
  _subscription?.unsubscribe()
  _subscription = Observable.interval(1, TimeUnit.SECONDS)
    .observeOn(uiScheduler)
    .doOnSubscribe {
     val timeToUnblockingMillis = timeToUnblockingMillis()
     if (timeToUnblockingMillis >= 0) {
      _delegates.forEachCallback { it.updateTime(timeToUnblockingMillis) }
     } else {
      _delegates.forEachCallback { it.updateTime(0) }
      _isTicked = false
      _subscription?.unsubscribe()
      _subscription = null
      _delegates.forEachCallback { it.onAvailable() }
     }
    }
    .subscribe {
     val timeToUnblockingMillis = timeToUnblockingMillis()
     // Finishing happens only when strictly negative, so a zero reading still counts as a normal
     // tick.
     if (timeToUnblockingMillis < 0) {
      _delegates.forEachCallback { it.updateTime(0) }
      _isTicked = false
      _subscription?.unsubscribe()
      _subscription = null
      _delegates.forEachCallback { it.onAvailable() }
     } else {
      _delegates.forEachCallback { it.updateTime(timeToUnblockingMillis) }
     }
    }
  // If the subscribe-time check already ended ticking, the subscription has only now been
  // assigned, so it is cancelled here.
  if (!_isTicked) {
   stop()
  }
 }

 private fun stop() {
  _subscription?.unsubscribe()
  _subscription = null
 }

 @Subscribe(threadMode = ThreadMode.MAIN)
 fun onEvent(event: UpdateFindDeceiversTimeStamp) {
  // Restarts the full cooldown but does not start the ticker.
  lastTime = System.currentTimeMillis()
 }

 private fun secondsToMillis(seconds: Long): Long {
  return seconds * 1000
 }
}
