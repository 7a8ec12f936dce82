package com.prinevo.neutrinosdk.server.workers.common.bonus.get;

import com.prinevo.neutrinosdk.server.workers.common.bonus.data.AfterGetDailyBonusPack;
import com.prinevo.neutrinosdk.server.workers.common.bonus.data.DailyBonusState;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum GetDailyBonusResult {
    GOT {
        private AfterGetDailyBonusPack afterGetDailyBonusPack;

        @Override
        public AfterGetDailyBonusPack afterGetDailyBonusPack() {
            return afterGetDailyBonusPack;
        }

        @Override
        public GetDailyBonusResult setAfterGetDailyBonusPack(AfterGetDailyBonusPack afterGetDailyBonusPack) {
            this.afterGetDailyBonusPack = afterGetDailyBonusPack;
            return this;
        }
    },
    ALREADY_GOT_TODAY {
        private DailyBonusState dailyBonusState;

        @Override
        public DailyBonusState getDailyBonusState() {
            return dailyBonusState;
        }

        @Override
        public GetDailyBonusResult setDailyBonusState(DailyBonusState dailyBonusState) {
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
        public GetDailyBonusResult setThrowable(Throwable throwable) {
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
        public GetDailyBonusResult setThrowable(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }
    };

    public AfterGetDailyBonusPack afterGetDailyBonusPack() {
        throw new UnsupportedOperationException();
    }

    public GetDailyBonusResult setAfterGetDailyBonusPack(AfterGetDailyBonusPack afterGetDailyBonusPack) {
        throw new UnsupportedOperationException();
    }

    public DailyBonusState getDailyBonusState() {
        throw new UnsupportedOperationException();
    }

    public GetDailyBonusResult setDailyBonusState(DailyBonusState dailyBonusState) {
        throw new UnsupportedOperationException();
    }

    public Throwable getThrowable() {
        throw new UnsupportedOperationException();
    }

    public GetDailyBonusResult setThrowable(Throwable throwable) {
        throw new UnsupportedOperationException();
    }
}
