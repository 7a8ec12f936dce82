package com.prinevo.neutrinosdk.utils.http.response;

import java.util.List;
import java.util.Map;

/**
 * A received answer: the URL it came from, its status, headers and body text.
 */
public class HttpResponse {
    private final String url;
    private final int statusCode;
    private final Map<String, List<String>> headers;
    private final String text;

    public HttpResponse(String url, int statusCode, Map<String, List<String>> headers, String text) {
        this.url = url;
        this.statusCode = statusCode;
        this.headers = headers;
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getHeader(String name) {
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (name.equalsIgnoreCase(header.getKey()) && !header.getValue().isEmpty()) {
                return header.getValue().get(0);
            }
        }
        return null;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getText() {
        return text;
    }
}
