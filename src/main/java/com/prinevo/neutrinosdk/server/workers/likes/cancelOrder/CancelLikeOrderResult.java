package com.prinevo.neutrinosdk.server.workers.likes.cancelOrder;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum CancelLikeOrderResult {
    OK,
    NO_SUCH_ORDER,
    IO_EXCEPTION {
        private Throwable throwable;

        @Override
        public Throwable getThrowable() {
            return throwable;
        }

        @Override
        public CancelLikeOrderResult setThrowable(Throwable throwable) {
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
        public CancelLikeOrderResult setThrowable(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }
    };

    public Throwable getThrowable() {
        throw new UnsupportedOperationException();
    }

    public CancelLikeOrderResult setThrowable(Throwable throwable) {
        throw new UnsupportedOperationException();
    }
}
