/*
 * Small shared helpers: debug hooks with empty bodies, pair building, a when marker, deferred
 * awaiting and a block runner.
 */
@file:JvmName("ExtentionsKt")

package normeto.plus.utils

import kotlinx.coroutines.CompletableDeferred

inline fun debug(locvalDebug: Boolean, action: () -> Unit) {
}

inline fun debug(action: () -> Unit) {
}

fun <T1: Any, T2: Any> T1.couple(obj2: T2) : Pair<T1, T2> {
    return Pair(this, obj2)
}

inline fun <reified T> T.exhaustive() {}

/**
 * Hands a fresh CompletableDeferred to bloc, then suspends until something completes it; if
 * nothing does, the caller stays suspended.
 */
suspend fun <T> awaitCompletableDeferred(bloc: suspend (CompletableDeferred<T>) -> Unit): T {
    val deferred = CompletableDeferred<T>()
    bloc(deferred)
    return deferred.await()
}

inline fun checkTime(tag: String, block: () -> Unit) {
    block()
}
