package com.quaroria.engine

import com.quaroria.client.log.SimpleLogger
import com.solbetro.neutrinosdkcore.sdk.http.HttpRequestExecutorImpl
import net.minidev.json.JSONObject
import net.minidev.json.JSONValue
import normeto.plus.backendWrapper.SDKErrors
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The engine's own error path: a script function that fails answers the JS exception code
 * instead of throwing.
 */
class JsEngineTest {

    @Test
    fun aFailingScriptAnswersItsErrorCode() {
        val engine = JsEngine("function enterTop(id) { throw new Error('no backend') }", 1,
                HttpRequestExecutorImpl(null, null), SimpleLogger { _, _ -> }, emptyMap())
        val answer = JSONValue.parse(engine.execute("enterTop", 1).jsonString) as JSONObject
        assertEquals(SDKErrors.GENERAL_ERRORS_JS_EXCEPTION.code, answer["resultCode"])
    }
}
