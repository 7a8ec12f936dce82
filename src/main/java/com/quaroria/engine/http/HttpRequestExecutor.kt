package com.quaroria.engine.http

import java.io.IOException

/**
 * The HTTP bridge that engine scripts call: params go in the query (GET) or the form body.
 */
interface HttpRequestExecutor {

    fun getCookieManager(): HttpCookieManager?

    fun enableRequestLog(f: Boolean)

    fun enableResponseLog(f: Boolean)

    fun enableResponseFullLog(f: Boolean)

    @Throws(IOException::class)
    fun get(url: String, params: Map<String, Any>, headers: Map<String, Any>, redirect: Boolean): HttpResponse

    @Throws(IOException::class)
    fun post(url: String, params: Map<String, Any>, headers: Map<String, Any>, data: String?): HttpResponse

    @Throws(IOException::class)
    fun patch(url: String, params: Map<String, Any>, headers: Map<String, Any>, data: String?): HttpResponse

    @Throws(IOException::class)
    fun delete(url: String, params: Map<String, Any>, headers: Map<String, Any>, data: String?): HttpResponse

    @Throws(IOException::class)
    fun put(url: String, params: Map<String, Any>, headers: Map<String, Any>, data: String?): HttpResponse

    fun clearCookies()
}
