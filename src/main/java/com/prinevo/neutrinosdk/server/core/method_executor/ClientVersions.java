package com.prinevo.neutrinosdk.server.core.method_executor;

import java.io.Serializable;

/**
 * Versions sent with every backend request: the site engine's (0 before one is loaded) and the
 * app's.
 */
public class ClientVersions implements Serializable {
    private final int engineVersion;
    private final String appVersion;

    public ClientVersions(int engineVersion, String appVersion) {
        this.engineVersion = engineVersion;
        this.appVersion = appVersion;
    }

    public int getEngineVersion() {
        return engineVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
