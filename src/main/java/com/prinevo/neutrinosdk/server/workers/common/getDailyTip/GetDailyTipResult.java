package com.prinevo.neutrinosdk.server.workers.common.getDailyTip;

import com.prinevo.neutrinosdk.server.workers.common.data.DailyTip;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum GetDailyTipResult {
    OK {
        private DailyTip dailyTip;

        @Override
        public DailyTip getDailyTip() {
            return dailyTip;
        }

        @Override
        public GetDailyTipResult setDailyTip(DailyTip dailyTip) {
            this.dailyTip = dailyTip;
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
        public GetDailyTipResult setThrowable(Throwable throwable) {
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
        public GetDailyTipResult setThrowable(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }
    };

    public DailyTip getDailyTip() {
        throw new UnsupportedOperationException();
    }

    public GetDailyTipResult setDailyTip(DailyTip dailyTip) {
        throw new UnsupportedOperationException();
    }

    public Throwable getThrowable() {
        throw new UnsupportedOperationException();
    }

    public GetDailyTipResult setThrowable(Throwable throwable) {
        throw new UnsupportedOperationException();
    }
}
