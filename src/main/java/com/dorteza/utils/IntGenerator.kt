package com.dorteza.utils

import java.util.concurrent.atomic.AtomicInteger

/**
 * Each get() returns a value this generator has not returned before: 1, 2, 3...
 */
class IntGenerator {
    private val counter = AtomicInteger()

    fun get(): Int = counter.incrementAndGet()
}
