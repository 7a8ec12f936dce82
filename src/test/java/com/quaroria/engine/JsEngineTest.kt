package com.quaroria.engine

import com.quaroria.client.log.SimpleLogger
import com.solbetro.neutrinosdkcore.sdk.http.HttpRequestExecutorImpl
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import net.minidev.json.JSONObject
import net.minidev.json.JSONValue
import normeto.plus.backendWrapper.SDKErrors
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The engine's own error path: a script function that fails answers the JS exception code
 * instead of throwing. And the HTTP bridge through which its scripts reach the site.
 */
class JsEngineTest {

    @Test
    fun aFailingScriptAnswersItsErrorCode() {
        val engine = JsEngine("function enterTop(id) { throw new Error('no backend') }", 1,
                HttpRequestExecutorImpl(null, null), SimpleLogger { _, _ -> }, emptyMap())
        val answer = JSONValue.parse(engine.execute("enterTop", 1).jsonString) as JSONObject
        assertEquals(SDKErrors.GENERAL_ERRORS_JS_EXCEPTION.code, answer["resultCode"])
    }

    @Test
    fun theEngineHttpSendsTextAsUtf8AndReadsAnErrorWithoutABody() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes()
            exchange.sendResponseHeaders(if (body.isEmpty()) 404 else 200, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val http = HttpRequestExecutorImpl(null, null)
            val url = "http://127.0.0.1:${server.address.port}/"
            assertEquals("Привет, café", http.post(url, emptyMap(), emptyMap(), "Привет, café").text)
            val missing = http.post(url, emptyMap(), emptyMap(), null)
            assertEquals(404 to "", missing.statusCode to missing.text)
        } finally {
            server.stop(0)
        }
    }
}
