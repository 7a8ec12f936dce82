package com.prinevo.neutrinosdk.server.workers.common.getClientAppProperties;

import com.prinevo.neutrinosdk.server.workers.common.data.ClientAppPropertiesContainer;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum GetClientAppPropertiesResult {
    OK {
        private ClientAppPropertiesContainer container;

        @Override
        public ClientAppPropertiesContainer getContainer() {
            return container;
        }

        @Override
        public GetClientAppPropertiesResult setContainer(ClientAppPropertiesContainer container) {
            this.container = container;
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
        public GetClientAppPropertiesResult setThrowable(Throwable throwable) {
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
        public GetClientAppPropertiesResult setThrowable(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }
    };

    public ClientAppPropertiesContainer getContainer() {
        throw new UnsupportedOperationException();
    }

    public GetClientAppPropertiesResult setContainer(ClientAppPropertiesContainer container) {
        throw new UnsupportedOperationException();
    }

    public Throwable getThrowable() {
        throw new UnsupportedOperationException();
    }

    public GetClientAppPropertiesResult setThrowable(Throwable throwable) {
        throw new UnsupportedOperationException();
    }
}
