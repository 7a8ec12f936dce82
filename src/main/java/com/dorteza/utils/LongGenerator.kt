package com.dorteza.utils

import java.util.concurrent.atomic.AtomicLong

/**
 * Each get() returns a value this generator has not returned before: 1, 2, 3...
 */
class LongGenerator {
    private val counter = AtomicLong()

    fun get(): Long = counter.incrementAndGet()
}
