/*
 * Sends HTTP requests over HttpURLConnection: every verb method funnels into sendRequest, which
 * builds the URL, sets headers and cookies, writes a body for non-GET verbs and returns the
 * decompressed response text wrapped in an HttpResponse. The three log flags are plain mutable
 * fields read on each request, so toggling them affects only later calls. Cookies go through the
 * optional cookie manager: stored cookies are attached before sending, and each Set-Cookie value
 * from the response is handed back to it keyed by the request URL.
 */
package com.solbetro.neutrinosdkcore.sdk.http

import com.quaroria.client.log.SimpleLogger
import com.quaroria.engine.http.HttpCookieManager
import com.quaroria.engine.http.HttpRequestExecutor
import com.quaroria.engine.http.HttpResponse
import java.io.ByteArrayInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.zip.GZIPInputStream
import java.util.zip.InflaterInputStream

/**
 * With a null cookie manager no cookies are sent or stored, and with a null logger the enabled log
 * flags produce no output.
 */
class HttpRequestExecutorImpl(private val cookieManager: HttpCookieManager?, private val logger: SimpleLogger?) : HttpRequestExecutor {

    private var requestLog : Boolean = false
    private var responseLog : Boolean = false
    private var responseFullLog : Boolean = false

    override fun getCookieManager(): HttpCookieManager? {
        return cookieManager
    }

    override fun enableRequestLog(f: Boolean) {
        this.requestLog = f
    }

    override fun enableResponseLog(f: Boolean) {
        this.responseLog = f
    }

    override fun enableResponseFullLog(f: Boolean) {
        this.responseFullLog = f
    }

    /**
     * Only GET lets the caller choose whether redirects are followed; the other verbs always pass
     * false.
     */
    @Throws(IOException::class)
    override fun get(url: String, params: Map<String, Any>, headers: Map<String, Any>, redirect: Boolean): HttpResponse {
        return sendRequest("GET", url, headers, params, null, redirect)
    }

    @Throws(IOException::class)
    override fun post(url: String, params: Map<String, Any>, headers: Map<String, Any>, data: String?): HttpResponse {
        return sendRequest("POST", url, headers, params, data, false)
    }

    @Throws(IOException::class)
    override fun patch(url: String, params: Map<String, Any>, headers: Map<String, Any>, data: String?): HttpResponse {
        return sendRequest("PATCH", url, headers, params, data, false)
    }

    @Throws(IOException::class)
    override fun delete(url: String, params: Map<String, Any>, headers: Map<String, Any>, data: String?): HttpResponse {
        return sendRequest("DELETE", url, headers, params, data, false)
    }

    @Throws(IOException::class)
    override fun put(url: String, params: Map<String, Any>, headers: Map<String, Any>, data: String?): HttpResponse {
        return sendRequest("PUT", url, headers, params, data, false)
    }

    @Throws(IOException::class)
    private fun sendRequest(method: String, urlString: String, headers: Map<String, Any>, params: Map<String, Any>, data: String?, redirect: Boolean): HttpResponse {
        if (requestLog) logger?.i(TAG, "HTTP $method $urlString\nheaders=${headers.toMap()}\nparams=${params.toMap()}")
        // The upper-cased copy is used only for the branch checks; requestMethod below receives
        // method as given.
        val m = method.toUpperCase()
        // Params go into the query string only for GET; for example {a=1, b="x y"} becomes
        // "?a=1&b=x+y", since only values are URL-encoded and keys are used as given.
        val url = if (m == "GET" && params.any()) {
            val queryString = params.paramsToURLEncoded()
            URL("$urlString?$queryString")
        } else {
            URL(urlString)
        }
        val connection = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = method
            instanceFollowRedirects = redirect
            useCaches = false
            readTimeout = READ_TIMEOUT
            connectTimeout = CONNECT_TIMEOUT
            headers.forEach { p -> setRequestProperty(p.key, p.value.toString()) }
        }
        // This runs after the caller's headers are applied, so a non-empty stored cookie string
        // replaces any Cookie entry passed in headers.
        cookieManager?.getCookies(url.toString())?.run {
            if (this.isNotEmpty()) connection.setRequestProperty(COOKIE_HEADER, this)
        }

        if (m in listOf("POST", "PUT", "PATCH", "DELETE")) {
            connection.doOutput = true
            // Params take precedence over data, so data is dropped whenever params is non-empty;
            // with neither, an empty body is still written.
            val strData = if (params.any()) params.paramsToURLEncoded() else data ?: ""
            DataOutputStream(connection.outputStream).run {
                write(strData.toByteArray(Charsets.UTF_8))
                flush()
                close()
            }
        }

        // Reading the status code is what completes the request, so it must come after the body is
        // written.
        val responseCode = connection.responseCode
        var responseStream: InputStream = try {
            connection.inputStream
        } catch (e: IOException) {
            // For error statuses the input stream throws, so the body is read from the error
            // stream instead; with no body there is none, and the text is empty.
            connection.errorStream ?: ByteArrayInputStream(ByteArray(0))
        }
        val headerFields: Map<String, List<String?>> = connection.headerFields

        // Only the first Content-Encoding value is checked; any value other than gzip or deflate
        // leaves the stream undecoded.
        val encoding = headerFields.get("Content-Encoding")?.get(0)?.toLowerCase()
        when (encoding) {
            "gzip" -> responseStream = GZIPInputStream(responseStream)
            "deflate" -> responseStream = InflaterInputStream(responseStream)
        }

        // Each Set-Cookie line is stored on its own, keyed by the full URL including any query
        // string.
        // Header names are case-insensitive ("Set-cookie" from some servers), the map's keys are not.
        headerFields.filterKeys { SET_COOKIES_HEADER.equals(it, ignoreCase = true) }.values.flatten()
                .forEach { s -> s?.let { cookieManager?.setCookies(url.toString(), it) } }

        // The body is always decoded as UTF-8, whatever charset the response declares.
        val result = parseResponseString(responseStream)

        val response = HttpResponse(responseCode, result, headerFields)
        if (responseLog) logger?.i(TAG, "HTTP response. Status: ${response.statusCode}\nheaders=${response.headers}\ntextLength=${response.text?.length}")
        if (responseFullLog) logger?.i(TAG, "HTTP response. Status: ${response.statusCode}\nheaders=${response.headers}\ntext=${response.text}")
        return response
    }

    private fun Map<String, Any>.paramsToURLEncoded(): String {
        return this.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value.toString(), "UTF-8")}" }
    }

    @Throws(IOException::class)
    private fun parseResponseString(inputStream: InputStream, encoding: String = "UTF-8"): String {
        val buffer: CharArray = CharArray(BUFFER_SIZE)
        val builder = StringBuilder()
        try {
            val inputStreamReader = InputStreamReader(inputStream, encoding)
            inputStreamReader.use {
                while (true) {
                    val length = it.read(buffer, 0, buffer.size)
                    // read returns -1 at end of stream, which ends the loop; the reader is closed
                    // by use even if reading throws.
                    if (length <= 0) break
                    builder.append(buffer, 0, length)
                }
            }
            return builder.toString()
        } catch (e: UnsupportedEncodingException) {
            // With the default UTF-8 argument this branch is not reached; a caller passing an
            // unknown charset name gets an IllegalStateException instead of an IOException.
            throw IllegalStateException(e.message)
        }
    }

    override fun clearCookies() {
        cookieManager?.clear()
    }

    companion object {
        private const val TAG = "HttpRequestExecutor"
        private const val BUFFER_SIZE = 4096
        private const val SET_COOKIES_HEADER = "Set-Cookie"
        private const val COOKIE_HEADER = "Cookie"
        /**
         * Both timeouts are in milliseconds, giving 20 seconds each to connect and between reads.
         */
        private const val READ_TIMEOUT = 20_000
        private const val CONNECT_TIMEOUT = 20_000
    }
}
