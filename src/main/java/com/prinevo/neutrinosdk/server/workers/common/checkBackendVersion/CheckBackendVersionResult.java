package com.prinevo.neutrinosdk.server.workers.common.checkBackendVersion;

import com.prinevo.neutrinosdk.server.workers.common.data.AppVersions;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum CheckBackendVersionResult {
    OK {
        private AppVersions appVersions;

        @Override
        public AppVersions getAppVersions() {
            return appVersions;
        }

        @Override
        public CheckBackendVersionResult setAppVersions(AppVersions appVersions) {
            this.appVersions = appVersions;
            return this;
        }
    };

    public AppVersions getAppVersions() {
        throw new UnsupportedOperationException();
    }

    public CheckBackendVersionResult setAppVersions(AppVersions appVersions) {
        throw new UnsupportedOperationException();
    }
}
