package com.prinevo.neutrinosdk.server.workers.login.confirmLogin

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper
import net.minidev.json.JSONObject
import java.io.Serializable

/**
 * A message that the backend has the app show instead of signing in, with an optional button that
 * opens a link.
 */
data class ErrorDialog(val title: String, val message: String, val button: Button?) : Serializable {
    data class Button(val text: String, val link: String) : Serializable

    fun toJSON(): JSONObject = JSONObject().also { json ->
        json["title"] = title
        json["message"] = message
        json["button"] = button?.let { JSONObject().apply { put("text", it.text); put("link", it.link) } }
    }

    companion object {
        @JvmStatic
        fun parseFromJSON(json: JSONObject) = ErrorDialog(JSONHelper.takeString("title", json), JSONHelper.takeString("message", json),
                (json["button"] as JSONObject?)?.let { Button(JSONHelper.takeString("text", it), JSONHelper.takeString("link", it)) })
    }
}
