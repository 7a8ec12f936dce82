package com.quaroria.client.result

/**
 * What an engine script function returned, as JSON text.
 */
data class JsMethodResult(val jsonString: String)
