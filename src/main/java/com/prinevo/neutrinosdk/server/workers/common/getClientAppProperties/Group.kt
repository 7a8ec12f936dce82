package com.prinevo.neutrinosdk.server.workers.common.getClientAppProperties

/**
 * A named group of client app properties.
 */
data class Group(val name: String?)
