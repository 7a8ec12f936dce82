package com.prinevo.neutrinosdk.server.workers.top.checkState;

import com.prinevo.neutrinosdk.server.workers.top.data.UserTopState;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum CheckTopUserStateResult {
    OK {
        private UserTopState userTopState;

        @Override
        public UserTopState getUserTopState() {
            return userTopState;
        }

        @Override
        public CheckTopUserStateResult setUserTopState(UserTopState userTopState) {
            this.userTopState = userTopState;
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
        public CheckTopUserStateResult setThrowable(Throwable throwable) {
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
        public CheckTopUserStateResult setThrowable(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }
    };

    public UserTopState getUserTopState() {
        throw new UnsupportedOperationException();
    }

    public CheckTopUserStateResult setUserTopState(UserTopState userTopState) {
        throw new UnsupportedOperationException();
    }

    public Throwable getThrowable() {
        throw new UnsupportedOperationException();
    }

    public CheckTopUserStateResult setThrowable(Throwable throwable) {
        throw new UnsupportedOperationException();
    }
}
