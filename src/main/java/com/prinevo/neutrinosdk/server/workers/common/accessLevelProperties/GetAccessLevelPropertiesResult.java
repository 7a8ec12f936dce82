package com.prinevo.neutrinosdk.server.workers.common.accessLevelProperties;

import com.prinevo.neutrinosdk.server.workers.common.data.AccessLevelProperties;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum GetAccessLevelPropertiesResult {
    OK {
        private AccessLevelProperties accessLevelProperties;

        @Override
        public AccessLevelProperties getAccessLevelProperties() {
            return accessLevelProperties;
        }

        @Override
        public GetAccessLevelPropertiesResult setAccessLevelProperties(AccessLevelProperties accessLevelProperties) {
            this.accessLevelProperties = accessLevelProperties;
            return this;
        }
    };

    public AccessLevelProperties getAccessLevelProperties() {
        throw new UnsupportedOperationException();
    }

    public GetAccessLevelPropertiesResult setAccessLevelProperties(AccessLevelProperties accessLevelProperties) {
        throw new UnsupportedOperationException();
    }
}
