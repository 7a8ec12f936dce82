package com.prinevo.neutrinosdk.site.utils

/**
 * User addresses on the site.
 */
object UserURLUtils {

    /**
     * The short link (user name) in a user's address, "@name" or a bare name:
     * "https://host/name/?x" and "@name" both give "name".
     */
    @JvmStatic
    fun parseShortLink(link: String): String = link.trim().substringBefore('?').substringBefore('#').trimEnd('/')
            .substringAfterLast('/').removePrefix("@")
}
