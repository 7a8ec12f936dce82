package com.prinevo.neutrinosdk.server.workers.common.points;

import com.prinevo.neutrinosdk.server.workers.common.points.UserPointsData;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum GetUserPointsDataResult {
    OK {
        private UserPointsData userPointsData;

        @Override
        public UserPointsData getUserPointsData() {
            return userPointsData;
        }

        @Override
        public GetUserPointsDataResult setUserPointsData(UserPointsData userPointsData) {
            this.userPointsData = userPointsData;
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
        public GetUserPointsDataResult setThrowable(Throwable throwable) {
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
        public GetUserPointsDataResult setThrowable(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }
    };

    public UserPointsData getUserPointsData() {
        throw new UnsupportedOperationException();
    }

    public GetUserPointsDataResult setUserPointsData(UserPointsData userPointsData) {
        throw new UnsupportedOperationException();
    }

    public Throwable getThrowable() {
        throw new UnsupportedOperationException();
    }

    public GetUserPointsDataResult setThrowable(Throwable throwable) {
        throw new UnsupportedOperationException();
    }
}
