/*
 * Screen size and unit conversion helpers that reread DisplayMetrics from ContextProvider's
 * context on every call rather than caching them.
 */
package com.dorteza.android.utils

import android.util.DisplayMetrics

import com.dorteza.android.ContextProvider

import kotlin.math.ceil

/**
 * Pixels are divided by density, e.g. 1080 px at density 3.0 gives 360.
 */
fun screenWidthDpi(): Float {
    context().resources.displayMetrics.let {
        return it.widthPixels / it.density
    }
}

fun screenHeightDpi(): Float {
    context().resources.displayMetrics.let {
        return it.heightPixels / it.density
    }
}

fun screenWidthPx() = context().resources.displayMetrics.widthPixels

fun screenHeightPx() = context().resources.displayMetrics.heightPixels

fun context() = ContextProvider.context

/**
 * Returns how many cells of the given dp width cover the screen, rounded up and at least 1, e.g. a
 * 360 dp width with dpi 100 gives ceil(3.6) = 4. A dpi of 0 gives infinity, which toInt turns into
 * Int.MAX_VALUE.
 */
fun screenWidthCount(dpi: Int): Int {
    var count = ceil((screenWidthDpi() / dpi).toDouble()).toInt()

    if (count < 1) {
        count = 1
    }

    return count
}

fun screenHeightCount(dpi: Int): Int {
    var count = ceil((screenHeightDpi() / dpi).toDouble()).toInt()

    if (count < 1) {
        count = 1
    }

    return count
}

fun displayMetrics(): DisplayMetrics = context().resources.displayMetrics

/**
 * Truncates toward zero, e.g. 100 px at density 3.0 gives 33.
 */
fun Int.p2d(): Int = (this / displayMetrics().density).toInt()

fun Float.p2d(): Float = this / displayMetrics().density

// the result is narrowed to float precision before being returned as a double
fun Double.p2d(): Double = (this / displayMetrics().density).toFloat().toDouble()

/**
 * Truncates, e.g. 10 dp at density 2.625 gives 26.
 */
fun Int.d2p(): Int = (this * displayMetrics().density).toInt()

fun Float.d2p(): Float = (this * displayMetrics().density)

// the result is narrowed to float precision before being returned as a double
fun Double.d2p(): Double = (this * displayMetrics().density).toFloat().toDouble()

/**
 * Unlike d2p, these always return an untruncated Float whatever the input type.
 */
fun dp2px(dp: Int): Float = (dp * displayMetrics().density)

fun dp2px(dp: Float): Float = (dp * displayMetrics().density)

fun dp2px(dp: Double): Float = (dp * displayMetrics().density).toFloat()

fun px2dp(px: Int): Float = (px / displayMetrics().density)

fun px2dp(px: Float): Float = (px / displayMetrics().density)

fun px2dp(px: Double): Float = (px / displayMetrics().density).toFloat()

fun <R> forDisplayMetrics(action: (DisplayMetrics) -> R): R {
    return action(displayMetrics())
}

fun <R> forDensity(action: (Float) -> R): R {
    return action(displayMetrics().density)
}
