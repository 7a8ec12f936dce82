package com.prinevo.neutrinosdk.utils.http.request;

import java.util.ArrayList;
import java.util.List;

/**
 * A GET request: its URL and the headers sent beside the common ones.
 */
public class HttpGet {
    private final String url;
    private final List<HttpRequestHeader> headers = new ArrayList<>();

    public HttpGet(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public List<HttpRequestHeader> getHeaders() {
        return headers;
    }
}
