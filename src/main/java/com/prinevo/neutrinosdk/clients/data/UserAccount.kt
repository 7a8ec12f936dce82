package com.prinevo.neutrinosdk.clients.data

/**
 * The site account that a sign-in on the site gave: its id and short link.
 */
data class UserAccount(val id: Long, val shortLink: String)
