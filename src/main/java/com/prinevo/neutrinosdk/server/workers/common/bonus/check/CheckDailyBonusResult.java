package com.prinevo.neutrinosdk.server.workers.common.bonus.check;

import com.prinevo.neutrinosdk.server.workers.common.bonus.data.DailyBonusState;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum CheckDailyBonusResult {
    OK {
        private DailyBonusState dailyBonusState;

        @Override
        public DailyBonusState getDailyBonusState() {
            return dailyBonusState;
        }

        @Override
        public CheckDailyBonusResult setDailyBonusState(DailyBonusState dailyBonusState) {
            this.dailyBonusState = dailyBonusState;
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
        public CheckDailyBonusResult setThrowable(Throwable throwable) {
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
        public CheckDailyBonusResult setThrowable(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }
    };

    public DailyBonusState getDailyBonusState() {
        throw new UnsupportedOperationException();
    }

    public CheckDailyBonusResult setDailyBonusState(DailyBonusState dailyBonusState) {
        throw new UnsupportedOperationException();
    }

    public Throwable getThrowable() {
        throw new UnsupportedOperationException();
    }

    public CheckDailyBonusResult setThrowable(Throwable throwable) {
        throw new UnsupportedOperationException();
    }
}
