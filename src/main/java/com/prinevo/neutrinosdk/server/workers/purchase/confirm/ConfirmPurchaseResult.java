package com.prinevo.neutrinosdk.server.workers.purchase.confirm;

import com.prinevo.neutrinosdk.server.workers.purchase.data.AfterConfirmPurchasePack;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum ConfirmPurchaseResult {
    CONFIRMED {
        private AfterConfirmPurchasePack pack;

        @Override
        public AfterConfirmPurchasePack getPack() {
            return pack;
        }

        @Override
        public ConfirmPurchaseResult setPack(AfterConfirmPurchasePack pack) {
            this.pack = pack;
            return this;
        }
    },
    ALREADY_CONFIRMED,
    GOOGLE_ERROR,
    IO_EXCEPTION {
        private Throwable throwable;

        @Override
        public Throwable getThrowable() {
            return throwable;
        }

        @Override
        public ConfirmPurchaseResult setThrowable(Throwable throwable) {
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
        public ConfirmPurchaseResult setThrowable(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }
    };

    public AfterConfirmPurchasePack getPack() {
        throw new UnsupportedOperationException();
    }

    public ConfirmPurchaseResult setPack(AfterConfirmPurchasePack pack) {
        throw new UnsupportedOperationException();
    }

    public Throwable getThrowable() {
        throw new UnsupportedOperationException();
    }

    public ConfirmPurchaseResult setThrowable(Throwable throwable) {
        throw new UnsupportedOperationException();
    }
}
