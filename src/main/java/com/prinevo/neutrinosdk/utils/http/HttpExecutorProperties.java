/*
 * Mutable settings bundle for an HTTP executor: a user agent, two timeout values and an optional
 * list of common headers. Every field has a plain getter and setter, and toString prints all four.
 */
package com.prinevo.neutrinosdk.utils.http;

import com.prinevo.neutrinosdk.utils.http.request.HttpRequestHeader;

import java.util.List;

public class HttpExecutorProperties {
    private String userAgent;
    /**
     * Any int is accepted for both timeouts; nothing here checks the range or the unit.
     */
    private int maxTimeout;
    private int maxReadTimeout;
    /**
     * Holds the caller's list reference, so later changes to that list show through
     * getCommonHeaders.
     */
    private List<HttpRequestHeader> commonHeaders;

    /**
     * Leaves commonHeaders null, so code reading getCommonHeaders must handle null when this
     * constructor was used.
     */
    public HttpExecutorProperties(String userAgent, int maxTimeout, int maxReadTimeout) {
        this.userAgent = userAgent;
        this.maxTimeout = maxTimeout;
        this.maxReadTimeout = maxReadTimeout;
    }

    public HttpExecutorProperties(String userAgent, int maxTimeout, int maxReadTimeout,
                                  List<HttpRequestHeader> commonHeaders) {
        this.userAgent = userAgent;
        this.maxTimeout = maxTimeout;
        this.maxReadTimeout = maxReadTimeout;
        this.commonHeaders = commonHeaders;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public int getMaxTimeout() {
        return maxTimeout;
    }

    public void setMaxTimeout(int maxTimeout) {
        this.maxTimeout = maxTimeout;
    }

    public int getMaxReadTimeout() {
        return maxReadTimeout;
    }

    public void setMaxReadTimeout(int maxReadTimeout) {
        this.maxReadTimeout = maxReadTimeout;
    }

    public List<HttpRequestHeader> getCommonHeaders() {
        return commonHeaders;
    }

    public void setCommonHeaders(List<HttpRequestHeader> commonHeaders) {
        this.commonHeaders = commonHeaders;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("HttpExecutorProperties{");
        sb.append("userAgent='").append(userAgent).append('\'');
        sb.append(", maxTimeout=").append(maxTimeout);
        sb.append(", maxReadTimeout=").append(maxReadTimeout);
        sb.append(", commonHeaders=").append(commonHeaders);
        sb.append('}');
        return sb.toString();
    }
}
