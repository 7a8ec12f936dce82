package com.prinevo.neutrinosdk.utils.http.request;

/**
 * One request header, sent as given.
 */
public class HttpRequestHeader extends NameValuePair {
    public HttpRequestHeader(String name, String value) {
        super(name, value);
    }
}
