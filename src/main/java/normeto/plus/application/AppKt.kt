/*
 * Opens the cached Telegram link from the news counters, falling back to a built-in default link
 * when it is missing or any throwable is raised.
 */
@file:JvmName("AppKt")

package normeto.plus.application

import normeto.plus.storage.MemoryCache
import utils.SocialMediaTools

fun openTelegramSupport() {
    try {
        val tools = MemoryCache.newsCounters?.counters?.get("telegram")?.resourceURL?.let { it } ?: "https://t.me/normeto_plus"
        SocialMediaTools.openTelegramChanel(tools)
    } catch (e: Throwable) {
        SocialMediaTools.openTelegramChanel("https://t.me/normeto_plus")
    }
}
