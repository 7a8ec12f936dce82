package com.prinevo.neutrinosdk.server.workers.earnings.followers.data

/**
 * The backend's id of the user an action is aimed at.
 */
data class TargetUser(val id: Long)
