package com.quaroria.engine.loader

import com.prinevo.neutrinosdk.site.js.core.JsClientRestoreData
import com.quaroria.client.log.SimpleLogger
import com.quaroria.engine.JsEngine
import com.quaroria.engine.http.HttpRequestExecutor
import java.io.IOException
import net.minidev.json.JSONObject
import net.minidev.json.JSONValue

/**
 * Gets the engine script from the backend (the sibling of /common/js/engine/invalidate) in the
 * backend's wire format, keeps it as JsClientRestoreData and starts it. The script comes as plain
 * source; LoaderSecurityProvider is not applied (see its README entry).
 */
class EngineLoader(private val http: HttpRequestExecutor, private val logger: SimpleLogger) {

    /**
     * [backendURL] is BackendURL.getURL(); [engineVersion] is the version now held, 0 for none.
     */
    @Throws(IOException::class)
    fun load(backendURL: String, appVersion: String, engineVersion: Int): JsClientRestoreData {
        val request = JSONObject().also {
            it["appVersion"] = appVersion
            it["engineVersion"] = engineVersion
        }
        val response = http.post(backendURL + ROUTE, mapOf("requestData" to request.toJSONString()), emptyMap(), null)
        val answer = JSONValue.parse(response.text ?: "") as? JSONObject
                ?: throw IOException("Engine answer is no JSON: HTTP ${response.statusCode}")
        answer["errorMessage"]?.let { throw IOException("Engine not given: $it") }
        val engine = answer["engine"] as? JSONObject ?: throw IOException("Engine answer has no engine")
        logger.i(TAG, "engine v${engine["version"]} loaded")
        return JsClientRestoreData(engine["sourceCode"] as String, (engine["version"] as Number).toInt())
    }

    /** The state that ClientLifeCycleManager saved, or null when there is none. */
    fun restore(saved: String?): JsClientRestoreData? =
            saved?.let { JsClientRestoreData().apply { fillWithJSONString(it) } }

    fun start(restoreData: JsClientRestoreData, env: Map<String, Any?>): JsEngine =
            JsEngine(restoreData.sourceCode, restoreData.version, http, logger, env)

    companion object {
        private const val TAG = "EngineLoader"
        const val ROUTE = "/common/js/engine/get"
    }
}
