package com.prinevo.neutrinosdk.server.workers.common.promo.use;

import com.prinevo.neutrinosdk.server.workers.common.promo.data.AfterUsePromoPack;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum UsePromoCodeResult {
    OK {
        private AfterUsePromoPack afterUsePromoPack;

        @Override
        public AfterUsePromoPack getAfterUsePromoPack() {
            return afterUsePromoPack;
        }

        @Override
        public UsePromoCodeResult setAfterUsePromoPack(AfterUsePromoPack afterUsePromoPack) {
            this.afterUsePromoPack = afterUsePromoPack;
            return this;
        }
    },
    NO_SUCH_PROMO_CODE,
    IS_NOT_ACTIVE,
    ALREADY_USED,
    NO_FREE_SLOTS,
    IO_EXCEPTION {
        private Throwable throwable;

        @Override
        public Throwable getThrowable() {
            return throwable;
        }

        @Override
        public UsePromoCodeResult setThrowable(Throwable throwable) {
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
        public UsePromoCodeResult setThrowable(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }
    };

    public AfterUsePromoPack getAfterUsePromoPack() {
        throw new UnsupportedOperationException();
    }

    public UsePromoCodeResult setAfterUsePromoPack(AfterUsePromoPack afterUsePromoPack) {
        throw new UnsupportedOperationException();
    }

    public Throwable getThrowable() {
        throw new UnsupportedOperationException();
    }

    public UsePromoCodeResult setThrowable(Throwable throwable) {
        throw new UnsupportedOperationException();
    }
}
