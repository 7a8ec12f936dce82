package com.prinevo.neutrinosdk.server.workers.common.getBackendClientData;

import com.prinevo.neutrinosdk.server.workers.common.data.BackendUserData;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum GetBackendUserDataResult {
    OK {
        private BackendUserData backendUserData;

        @Override
        public BackendUserData getBackendUserData() {
            return backendUserData;
        }

        @Override
        public GetBackendUserDataResult setBackendUserData(BackendUserData backendUserData) {
            this.backendUserData = backendUserData;
            return this;
        }
    };

    public BackendUserData getBackendUserData() {
        throw new UnsupportedOperationException();
    }

    public GetBackendUserDataResult setBackendUserData(BackendUserData backendUserData) {
        throw new UnsupportedOperationException();
    }
}
