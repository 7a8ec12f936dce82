package com.prinevo.neutrinosdk.server.workers.earnings.data

import net.minidev.json.JSONObject

/**
 * A taken task that the user reports done.
 */
data class UnconfirmedTask(val taskId: Long) {
    fun toJSON(): JSONObject = JSONObject().also { it["taskId"] = taskId }
}
