package com.prinevo.neutrinosdk.server.workers.common.accessLevelProperties.user;

import com.prinevo.neutrinosdk.server.workers.common.data.UserAccessLevelProperties;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum GetUserAccessLevelResult {
    OK {
        private UserAccessLevelProperties userAccessLevelProperties;

        @Override
        public UserAccessLevelProperties getUserAccessLevelProperties() {
            return userAccessLevelProperties;
        }

        @Override
        public GetUserAccessLevelResult setUserAccessLevelProperties(UserAccessLevelProperties userAccessLevelProperties) {
            this.userAccessLevelProperties = userAccessLevelProperties;
            return this;
        }
    },
    IO_EXCEPTION {
        private Throwable throwable;

        @Override
        public Throwable getThrowable() {
            return throwable;
        }

        @Override
        public GetUserAccessLevelResult setThrowable(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }
    },
    BACKEND_EXCEPTION {
        private Throwable throwable;

        @Override
        public Throwable getThrowable() {
            return throwable;
        }

        @Override
        public GetUserAccessLevelResult setThrowable(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }
    };

    public UserAccessLevelProperties getUserAccessLevelProperties() {
        throw new UnsupportedOperationException();
    }

    public GetUserAccessLevelResult setUserAccessLevelProperties(UserAccessLevelProperties userAccessLevelProperties) {
        throw new UnsupportedOperationException();
    }

    public Throwable getThrowable() {
        throw new UnsupportedOperationException();
    }

    public GetUserAccessLevelResult setThrowable(Throwable throwable) {
        throw new UnsupportedOperationException();
    }
}
