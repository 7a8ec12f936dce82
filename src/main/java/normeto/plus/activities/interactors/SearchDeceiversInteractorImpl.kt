/*
 * Runs a background scan that fetches a list of suspects through the backend client, checks each
 * one's follower status in turn and reports those not following back. start() creates a
 * WorkerThread and makes it the current worker, while stop(), onDestroy() and the worker's own
 * complete() clear it through resetWorker() and resetWork(). The worker writes the interactor's
 * progress fields directly, and every callback notification is posted to the UI thread through
 * uiHandler. Cancellation sets isStopped and interrupts the thread, and checkIsMustWork() turns
 * either flag into an InterruptedException at each checkpoint.
 */
package normeto.plus.activities.interactors

import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowerStatus
import com.prinevo.neutrinosdk.site.data.UserData
import java.util.EmptyStackException
import java.util.concurrent.TimeUnit
import normeto.plus.activities.interactors.events.UpdateFindDeceiversTimeStamp
import normeto.plus.backendWrapper.Client
import normeto.plus.eventBusWrapper.EventBusWrapper
import normeto.plus.mvp.interactors.InteractorDelegates
import normeto.plus.storage.ClientAppProperties
import utils.UIThread

class SearchDeceiversInteractorImpl : SearchDeceiversInteractor {

	/**
	 * These are getters, so each read returns the current ClientAppProperties value rather than
	 * one captured at construction.
	 */
	private val emmitTimeout: Long get() = ClientAppProperties.detect_unfollowers_emmit_timeout_millis
	private val retryTimeout: Long get() = ClientAppProperties.detect_unfollowers_retry_timeout_millis
	private val retryCount: Int get() = ClientAppProperties.detect_unfollowers_retry_count

	//
	// Final | Mutable theme
	//

	internal val uiHandler = object : SearchDeceiversInteractor.UiHandler {
		override fun post(block: () -> Unit) {
			UIThread.post(block)
		}
	}

	/**
	 * complete() compares against this by identity, so a worker that was replaced by stop() and a
	 * new start() does not reset the newer run.
	 */
	private var workerThread: WorkerThread? = null

	internal val delegate: InteractorDelegates<SearchDeceiversInteractor.Callback> = InteractorDelegates()

	//
	// Work IO
	//

	override val isStarted: Boolean get() = _isStarted
	internal var _isStarted: Boolean = false

	//
	// Process data IO
	//

	override val step: Int get() = _step
	internal var _step: Int = 0

	override val stepsCount: Int get() = _stepsCount
	internal var _stepsCount: Int = 0

	override val found: Int get() = _found
	private var _found: Int = 0

	override val stepUserData: UserData? get() = _stepUserData
	private var _stepUserData: UserData? = null

	override val isLoading: Boolean get() = _isLoading
	internal var _isLoading: Boolean = false

	//
	// Functional
	//

	override fun start(): Boolean {
		// A second start() while running returns false and leaves the current worker untouched.
		if (!_isStarted) {
			_isStarted = true
			resetWork()
			resetWorker()
			val workerThread = object : WorkerThread() {
				override fun complete() {
					// onCompleted is posted only if no stop or interrupt happened; the state below
					// is reset only while this worker is still the current one.
					if (_isStarted) {
						if (!isStopped) {
							if (!isInterrupted) {
								uiHandler.post {
									delegate.forEachCallback { it.onCompleted() }
								}
							}
						}
					}
					if (this@SearchDeceiversInteractorImpl.workerThread === this) {
						_isStarted = false
						resetWorker()
						resetWork()
					}
				}
			}
			this.workerThread = workerThread
			workerThread.start()
			// The thread is already running, so progress updates it posts may reach the UI queue
			// before onStart.
			uiHandler.post {
				delegate.forEachCallback { it.onStart() }
			}
			return true
		} else {
			return false
		}
	}

	/**
	 * After stop, updates the old worker still posts are dropped, because notifyCallbacks checks
	 * isStopped again on the UI thread.
	 */
	override fun stop(): Boolean {
		if (_isStarted) {
			_isStarted = false
			resetWorker()
			resetWork()
			uiHandler.post {
				delegate.forEachCallback { it.onStop() }
			}
			return true
		} else {
			return false
		}
	}

	override fun addCallback(callback: SearchDeceiversInteractor.Callback) {
		delegate.addCallback(callback)
	}

	override fun removeCallback(callback: SearchDeceiversInteractor.Callback) {
		delegate.removeCallback(callback)
	}

	/**
	 * Unlike stop(), no onStop is posted, and all callbacks are removed.
	 */
	override fun onDestroy() {
		resetWorker()
		resetWork()
		_isStarted = false
		_isLoading = false
		delegate.removeAllCallbacks()
	}

	//
	// Internal
	//

	internal fun resetWork() {
		_step = 0
		_stepsCount = 0
		_found = 0
		_stepUserData = null
		_isLoading = false
	}

	/**
	 * isStopped is set before the interrupt, so checkpoints and already queued notifications see
	 * the stop even if the interrupt flag is cleared by a caught sleep.
	 */
	internal fun resetWorker() {
		workerThread?.isStopped = true
		workerThread?.interrupt()
		workerThread = null
	}

	abstract inner class WorkerThread : Thread() {

		/**
		 * Synchronized because isStopped is written by the caller's thread and read from the
		 * worker and UI threads.
		 */
		@get:Synchronized
		@set:Synchronized
		var isStopped: Boolean = false

		override fun run() {
			super.run()
			try {
				checkIsMustWork()
				// The whole fetch is one retried operation: up to retryCount attempts,
				// retryTimeout apart.
				val suspects = repeatOperation(retryCount, retryTimeout) {
					checkIsMustWork()
					_isLoading = true
					notifyCallbacks {
						it.updateStep(true, 0)
					}
					val data = Client.suspects.pack
					val suspects = data.suspects
					_isLoading = false
					if (!suspects.isEmpty()) {
						_step = 0
						_stepsCount = suspects.size
						notifyCallbacks {
							it.updateStep(false, 0)
							it.updateStepsCount(suspects.size)
						}
					} else {
						_step = 0
						_stepsCount = 0
					}
					checkIsMustWork()
					suspects
				}
				checkIsMustWork()
				// An empty list is reported through onError, and the run still reaches complete(),
				// which then posts onCompleted as well.
				if (suspects.isEmpty()) {
					notifyCallbacks {
						it.onError(EmptyStackException())
					}
				} else {
					var startTime: Long = System.currentTimeMillis()
					for (index in 0..(suspects.size - 1)) {
						// Keep at least emmitTimeout between two consecutive checks
						if (index != 0) {
							val timeout = System.currentTimeMillis() - startTime
							val diff = emmitTimeout - timeout
							// With emmitTimeout 1000 and a check that took 300 ms, diff is 700 and
							// the thread sleeps 700 ms; waits of 100 ms or less are skipped.
							if (diff > 100) {
								TimeUnit.MILLISECONDS.sleep(diff)
							}
							startTime = System.currentTimeMillis()
						}
						checkIsMustWork()
						val suspect = suspects[index]
						val verifiedSuspect = repeatOperation(retryCount, retryTimeout) {
							Client.checkSuspectState(suspect)
						}
						checkIsMustWork()
						val suspectState = verifiedSuspect.status
						val userData = suspectState.userData
						val userName = userData?.name
						val userShortLink = userData?.shortLink
						val userThumbImageURLSubstring = userData?.avatarURL
						// Steps are one-based: the third suspect (index 2) is shown as step 3.
						_stepUserData = suspectState.userData
						_step = index + 1
						// Copied into locals so the posted lambda reports this iteration's values.
						val step = _step
						notifyCallbacks {
							it.updateStep(false, step)
							it.updateUser(userName, userShortLink, userThumbImageURLSubstring)
						}
						// Only NOT_FOLLOWING increments the count and is reported; the three
						// listed states just advance the step, and any other status throws and
						// ends the run through the catch.
						when (suspectState) {
							FollowerStatus.FOLLOWING -> {}
							FollowerStatus.UNKNOWN -> {}
							FollowerStatus.NO_SUCH_USER -> {}
							FollowerStatus.NOT_FOLLOWING -> {
								_found += 1
								val found = _found
								notifyCallbacks {
									it.updateFound(found)
								}
								checkIsMustWork()
								// If every report attempt fails, the exception ends the whole
								// scan.
								repeatOperation(retryCount, retryTimeout) {
									Client.reportSuspect(arrayListOf(verifiedSuspect))
								}
								EventBusWrapper.post(UpdateFindDeceiversTimeStamp())
								checkIsMustWork()
							}
							else -> {
								throw IllegalStateException("Неизвестный suspect state: $verifiedSuspect!")
							}
						}
						// After the last suspect the same minimum spacing is waited out before
						// finishing.
						if (index == suspects.size - 1) {
							EventBusWrapper.post(UpdateFindDeceiversTimeStamp())
							val timeout = System.currentTimeMillis() - startTime
							val diff = emmitTimeout - timeout
							if (diff > 100) {
								TimeUnit.MILLISECONDS.sleep(diff)
							}
						}
					}
				}
				EventBusWrapper.post(UpdateFindDeceiversTimeStamp())
				checkIsMustWork()
				complete()
			} catch(error: Throwable) {
				// Progress is cleared and zeroed values are posted for every failure, including a
				// stop; notifyCallbacks throws when stopped, which the inner catch absorbs.
				// complete() is not called on this path.
				resetWork()
				try {
					notifyCallbacks {
						it.updateStep(false, 0)
						it.updateStepsCount(0)
						it.updateFound(0)
						it.updateUser(null, null, null)
					}
				} catch(ignore: Throwable) {}
				// Interruptions come from stop or checkpoints, so only other errors reach onError.
				if (error !is InterruptedException) {
					try {
						notifyCallbacks {
							it.onError(error)
						}
					} catch(ignore: InterruptedException) {}
				}
			}
		}

		/**
		 * The first check runs on the worker thread before posting; isStopped is checked again
		 * when the block runs on the UI thread.
		 */
		internal fun notifyCallbacks(block: (SearchDeceiversInteractor.Callback) -> Unit) {
			checkIsMustWork()
			uiHandler.post {
				if (!isStopped) {
					delegate.forEachCallback(block)
				}
			}
		}

		// Runs block up to count times, sleeping intervalMillis between attempts; interruption is rethrown at once
		private fun <T> repeatOperation(count: Int, intervalMillis: Long, block: () -> T): T {
			// With count 3 and interval 500, attempts start at about 0, 500 and 1000 ms plus block
			// time, and the third failure is rethrown.
			require(count >= 1, { "count < 1!" })
			require(intervalMillis > 0, { "intervalMillis <= 0!" })
			var error: Throwable? = null
			var index = 0
			while (true) {
				if (index != 0) {
					TimeUnit.MILLISECONDS.sleep(intervalMillis)
				}
				try {
					return block()
				} catch(err: Throwable) {
					error = err
					if (err is InterruptedException) {
						throw err
					} else {
						if (index == (count - 1)) {
							break
						} else {
							index += 1
						}
					}
				}
			}
			if (error == null) {
				throw java.lang.Error(IllegalStateException())
			} else {
				throw error
			}
		}

		/**
		 * Both flags are checked because a stop sets isStopped before interrupting.
		 */
		private fun checkIsMustWork() {
			if (isStopped || isInterrupted) {
				throw InterruptedException()
			}
		}

		/**
		 * Called only when run() reaches its end without an exception.
		 */
		abstract fun complete()
	}
}
