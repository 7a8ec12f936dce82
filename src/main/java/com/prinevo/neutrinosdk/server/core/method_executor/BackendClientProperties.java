package com.prinevo.neutrinosdk.server.core.method_executor;

import com.prinevo.neutrinosdk.clients.ClientCookieManager;
import com.prinevo.neutrinosdk.clients.commonActionHandler.EngineInvalidationObservableImpl;
import com.prinevo.neutrinosdk.server.core.method_executor.url.BackendURL;
import com.prinevo.neutrinosdk.utils.http.HttpExecutorProperties;

import java.io.Serializable;

/**
 * What every request of one backend client shares.
 */
public class BackendClientProperties implements Serializable {
    private final BackendURL backendURL;
    private final transient HttpExecutorProperties httpExecutorProperties;
    private ClientVersions clientVersions;
    private final EngineInvalidationObservableImpl engineInvalidationObservable;
    private final transient ClientCookieManager cookieManager;

    public BackendClientProperties(BackendURL backendURL, HttpExecutorProperties httpExecutorProperties,
                                   ClientVersions clientVersions,
                                   EngineInvalidationObservableImpl engineInvalidationObservable,
                                   ClientCookieManager cookieManager) {
        this.backendURL = backendURL;
        this.httpExecutorProperties = httpExecutorProperties;
        this.clientVersions = clientVersions;
        this.engineInvalidationObservable = engineInvalidationObservable;
        this.cookieManager = cookieManager;
    }

    public BackendURL getBackendURL() {
        return backendURL;
    }

    public HttpExecutorProperties getHttpExecutorProperties() {
        return httpExecutorProperties;
    }

    public ClientVersions getClientVersions() {
        return clientVersions;
    }

    public void setClientVersions(ClientVersions clientVersions) {
        this.clientVersions = clientVersions;
    }

    public EngineInvalidationObservableImpl getEngineInvalidationObservable() {
        return engineInvalidationObservable;
    }

    public ClientCookieManager getCookieManager() {
        return cookieManager;
    }
}
