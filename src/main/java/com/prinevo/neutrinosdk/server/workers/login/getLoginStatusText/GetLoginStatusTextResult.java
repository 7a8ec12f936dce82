package com.prinevo.neutrinosdk.server.workers.login.getLoginStatusText;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum GetLoginStatusTextResult {
    OK {
        private String statusText;

        @Override
        public String getStatusText() {
            return statusText;
        }

        @Override
        public GetLoginStatusTextResult setStatusText(String statusText) {
            this.statusText = statusText;
            return this;
        }
    };

    public String getStatusText() {
        throw new UnsupportedOperationException();
    }

    public GetLoginStatusTextResult setStatusText(String statusText) {
        throw new UnsupportedOperationException();
    }
}
