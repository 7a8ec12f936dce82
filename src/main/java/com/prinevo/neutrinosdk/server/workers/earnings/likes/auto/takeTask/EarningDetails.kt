package com.prinevo.neutrinosdk.server.workers.earnings.likes.auto.takeTask

import net.minidev.json.JSONObject

/**
 * What kind of task may be handed out: a follow task only when shouldLoadFollowTask.
 */
data class EarningDetails(val shouldLoadFollowTask: Boolean) {
    fun toJSON(): JSONObject = JSONObject().also { it["shouldLoadFollowTask"] = shouldLoadFollowTask }
}
