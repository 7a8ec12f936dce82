/*
 * Factories for Main and IO scopes, each with its own cancellable Job. Also suspend helpers that
 * run a block on the IO or Main dispatcher and hand its result back to the caller.
 */
package com.cyterix.updsys

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun uiScope(exceptionsHandler: CoroutineExceptionHandler? = null) =
    CoroutineScopeOwner(Dispatchers.Main, exceptionsHandler)

fun ioScope(exceptionsHandler: CoroutineExceptionHandler? = null) =
    CoroutineScopeOwner(Dispatchers.IO, exceptionsHandler)

suspend fun <T> fromIO(block: suspend CoroutineScope.() -> T): T{
    return withContext(Dispatchers.IO, block)
}

suspend fun <T> fromUI(block: suspend CoroutineScope.() -> T): T{
    return withContext(Dispatchers.Main, block)
}
