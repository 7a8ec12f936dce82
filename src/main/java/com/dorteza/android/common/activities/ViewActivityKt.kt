/*
 * Hands out view IDs from one process-wide counter, counting downward.
 */
@file:JvmName("ViewActivityKt")

package com.dorteza.android.common.activities

import java.util.concurrent.atomic.AtomicInteger

private val atomicInteger: AtomicInteger = AtomicInteger(Int.MAX_VALUE)

fun generateViewId(): Int {
	// Atomic decrement; the first call returns Int.MAX_VALUE - 1.
	return atomicInteger.decrementAndGet()
}
