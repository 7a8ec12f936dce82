/*
 * A CoroutineScope backed by a single Job, so cancel stops every coroutine launched from it. The
 * exception handler is added to the context only when it is not null.
 */
package com.cyterix.updsys

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class CoroutineScopeOwner(
    val dispatcher: CoroutineDispatcher,
    val exceptionsHandler: CoroutineExceptionHandler?
) : CoroutineScope {

    val job: Job = Job()

    override val coroutineContext: CoroutineContext
        get() = exceptionsHandler?.let {
            dispatcher + job + it
        } ?: run {
            dispatcher + job
        }

    fun cancel() {
        job.cancel()
    }
}
