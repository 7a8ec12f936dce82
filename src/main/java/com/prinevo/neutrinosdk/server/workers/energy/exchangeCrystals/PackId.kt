package com.prinevo.neutrinosdk.server.workers.energy.exchangeCrystals

import net.minidev.json.JSONObject

/**
 * The id of an energy exchange offer.
 */
data class PackId(val id: Long) {
    fun toJSON(): JSONObject = JSONObject().also { it["id"] = id }
}
