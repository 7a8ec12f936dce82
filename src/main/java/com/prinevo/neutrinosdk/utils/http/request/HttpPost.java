package com.prinevo.neutrinosdk.utils.http.request;

import java.util.List;

/**
 * A POST request whose form fields are sent URL-encoded.
 */
public class HttpPost extends HttpGet {
    private final List<NameValuePair> params;

    public HttpPost(String url, List<NameValuePair> params) {
        super(url);
        this.params = params;
    }

    public List<NameValuePair> getParams() {
        return params;
    }
}
