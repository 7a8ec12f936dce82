package com.quaroria.engine.http

/**
 * One answer of the HTTP bridge; headers are keyed by name, as HttpURLConnection gives them.
 */
class HttpResponse(val statusCode: Int, val text: String?, val headers: Map<String, List<String?>>)
