package com.prinevo.neutrinosdk.utils.http;

import com.prinevo.neutrinosdk.clients.ClientCookieManager;
import com.prinevo.neutrinosdk.utils.http.request.HttpGet;
import com.prinevo.neutrinosdk.utils.http.request.HttpPost;
import com.prinevo.neutrinosdk.utils.http.request.HttpRequestHeader;
import com.prinevo.neutrinosdk.utils.http.request.NameValuePair;
import com.prinevo.neutrinosdk.utils.http.response.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * HttpRequestExecutor on HttpURLConnection. Timeouts, user agent and common headers come from
 * HttpExecutorProperties; cookies go through the client's cookie manager when one is given.
 * Redirects are only followed by the followRedirects calls.
 */
public class HttpRequestExecutorImpl implements HttpRequestExecutor {
    private static final int MAX_REDIRECTS = 20;
    private static final String CHARSET = "UTF-8";

    private final HttpExecutorProperties properties;
    private final ClientCookieManager cookieManager;

    public HttpRequestExecutorImpl(HttpExecutorProperties properties, ClientCookieManager cookieManager) {
        this.properties = properties;
        this.cookieManager = cookieManager;
    }

    @Override
    public HttpResponse followRedirects(String url) throws IOException {
        return followRedirects(url, null, null);
    }

    @Override
    public HttpResponse followRedirects(String url, FollowRedirectCondition condition) throws IOException {
        return followRedirects(url, condition, null);
    }

    /**
     * Stops at the first answer that the condition accepts or that names no next location (by
     * default: the first answer that is not a redirect).
     */
    @Override
    public HttpResponse followRedirects(String url, FollowRedirectCondition condition, NextLocationBuilder nextLocationBuilder) throws IOException {
        HttpResponse response = executeGet(url);
        for (int hop = 0; hop < MAX_REDIRECTS; hop++) {
            if (condition != null ? condition.shouldStop(response) : response.getStatusCode() / 100 != 3) {
                return response;
            }
            final String location = nextLocationBuilder != null ? nextLocationBuilder.build(response) : response.getHeader("Location");
            if (location == null) {
                return response;
            }
            response = executeGet(new URL(new URL(response.getUrl()), location));
        }
        throw new IOException("too many redirects from " + url);
    }

    @Override
    public HttpResponse followRedirects(URL url, FollowRedirectCondition condition) throws IOException {
        return followRedirects(url.toString(), condition, null);
    }

    @Override
    public HttpResponse followRedirects(URL url, FollowRedirectCondition condition, NextLocationBuilder nextLocationBuilder) throws IOException {
        return followRedirects(url.toString(), condition, nextLocationBuilder);
    }

    @Override
    public HttpResponse followRedirects(URL url) throws IOException {
        return followRedirects(url.toString(), null, null);
    }

    @Override
    public HttpResponse executeGet(String url) throws IOException {
        return execute(new HttpGet(url));
    }

    @Override
    public HttpResponse executeGet(URL url) throws IOException {
        return executeGet(url.toString());
    }

    @Override
    public HttpResponse executeGet(HttpGet request) throws IOException {
        return execute(request);
    }

    @Override
    public HttpResponse execute(HttpPost request) throws IOException {
        final StringBuilder body = new StringBuilder();
        for (NameValuePair param : request.getParams()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param.getName(), CHARSET)).append('=')
                    .append(URLEncoder.encode(param.getValue(), CHARSET));
        }
        return send(request, body.toString());
    }

    @Override
    public HttpResponse execute(HttpGet request) throws IOException {
        return request instanceof HttpPost ? execute((HttpPost) request) : send(request, null);
    }

    @Override
    public void clearCookies() {
        if (cookieManager != null) {
            cookieManager.clear();
        }
    }

    @Override
    public HttpResponse executePost(String url, List<NameValuePair> params) throws IOException {
        return execute(new HttpPost(url, params));
    }

    @Override
    public HttpResponse executePost(URL url, List<NameValuePair> params) throws IOException {
        return executePost(url.toString(), params);
    }

    @Override
    public String loadPageSource(String url) throws IOException {
        return executeGet(url).getText();
    }

    private HttpResponse send(HttpGet request, String formBody) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(properties.getMaxTimeout());
            connection.setReadTimeout(properties.getMaxReadTimeout());
            connection.setRequestProperty("User-Agent", properties.getUserAgent());
            final List<HttpRequestHeader> headers = new ArrayList<>();
            if (properties.getCommonHeaders() != null) {
                headers.addAll(properties.getCommonHeaders());
            }
            headers.addAll(request.getHeaders());
            for (HttpRequestHeader header : headers) {
                connection.setRequestProperty(header.getName(), header.getValue());
            }
            final String cookies = cookieManager == null ? null : cookieManager.getCookies(request.getUrl());
            if (cookies != null && !cookies.isEmpty()) {
                connection.setRequestProperty("Cookie", cookies);
            }
            if (formBody != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(formBody.getBytes(CHARSET));
                }
            }
            final int status = connection.getResponseCode();
            final Map<String, List<String>> responseHeaders = connection.getHeaderFields();
            final List<String> setCookies = responseHeaders.get("Set-Cookie");
            if (cookieManager != null && setCookies != null) {
                for (String cookie : setCookies) {
                    cookieManager.setCookies(request.getUrl(), cookie);
                }
            }
            final InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResponse(request.getUrl(), status, responseHeaders == null ? Collections.<String, List<String>>emptyMap() : responseHeaders, read(in));
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(CHARSET);
        }
    }
}
