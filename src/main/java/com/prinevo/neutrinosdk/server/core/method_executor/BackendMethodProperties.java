package com.prinevo.neutrinosdk.server.core.method_executor;

/**
 * One backend call: the client's shared properties and the route of the method.
 */
public class BackendMethodProperties {
    private final BackendClientProperties clientProperties;
    private final String methodName;

    public BackendMethodProperties(BackendClientProperties clientProperties, String methodName) {
        this.clientProperties = clientProperties;
        this.methodName = methodName;
    }

    public BackendClientProperties getClientProperties() {
        return clientProperties;
    }

    public String getMethodName() {
        return methodName;
    }

    /**
     * The route is a path under the versioned base URL (&lt;link&gt;v&lt;version&gt;); a route
     * written without its leading slash gets one, so "likes/orders/cancel" reaches the same place
     * as "/likes/orders/cancel".
     */
    public String getMethodURL() {
        return clientProperties.getBackendURL().getURL() + (methodName.startsWith("/") ? "" : "/") + methodName;
    }
}
