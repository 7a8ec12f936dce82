/*
 * Contract for an HTTP client offering GET and POST requests, redirect following, page-source
 * loading and cookie clearing. The followRedirects overloads take a String or a URL, with an
 * optional FollowRedirectCondition and an optional NextLocationBuilder, and both callbacks receive
 * an HttpResponse. GET and POST each come as a URL-based convenience form and as a request-object
 * form. Every method except clearCookies declares IOException.
 */
package com.prinevo.neutrinosdk.utils.http;

import com.prinevo.neutrinosdk.utils.http.request.HttpGet;
import com.prinevo.neutrinosdk.utils.http.request.HttpPost;
import com.prinevo.neutrinosdk.utils.http.request.NameValuePair;
import com.prinevo.neutrinosdk.utils.http.response.HttpResponse;

import java.io.IOException;
import java.net.URL;
import java.util.List;

public interface HttpRequestExecutor {
    HttpResponse followRedirects(String url) throws IOException;

    HttpResponse followRedirects(String url, FollowRedirectCondition condition) throws IOException;

    HttpResponse followRedirects(String url, FollowRedirectCondition condition, NextLocationBuilder nextLocationBuilder) throws IOException;

    HttpResponse followRedirects(URL url, FollowRedirectCondition condition) throws IOException;

    HttpResponse followRedirects(URL url, FollowRedirectCondition condition, NextLocationBuilder nextLocationBuilder) throws IOException;

    HttpResponse followRedirects(URL url) throws IOException;

    HttpResponse executeGet(String url) throws IOException;

    HttpResponse executeGet(URL url) throws IOException;

    HttpResponse executeGet(HttpGet request) throws IOException;

    HttpResponse execute(HttpPost request) throws IOException;

    HttpResponse execute(HttpGet request) throws IOException;

    void clearCookies();

    HttpResponse executePost(String url, List<NameValuePair> params) throws IOException;

    HttpResponse executePost(URL url, List<NameValuePair> params) throws IOException;

    String loadPageSource(String url) throws IOException;
}
