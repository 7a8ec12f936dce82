package normeto.plus.coroutines

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The app uses the coroutine tools of its updater library under this package's names.
 */
typealias CoroutineScopeOwner = com.cyterix.updsys.CoroutineScopeOwner

fun uiScope(exceptionsHandler: CoroutineExceptionHandler? = null) = com.cyterix.updsys.uiScope(exceptionsHandler)

suspend fun <T> fromIO(block: suspend CoroutineScope.() -> T): T = com.cyterix.updsys.fromIO(block)

suspend fun <T> fromUI(block: suspend CoroutineScope.() -> T): T = com.cyterix.updsys.fromUI(block)

/**
 * Starts the block on the main thread from code that is not in a coroutine.
 */
fun onUI(block: suspend CoroutineScope.() -> Unit): Job = GlobalScope.launch(Dispatchers.Main, block = block)
