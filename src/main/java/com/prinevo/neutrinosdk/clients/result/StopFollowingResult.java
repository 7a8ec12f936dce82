package com.prinevo.neutrinosdk.clients.result;

import com.prinevo.neutrinosdk.server.workers.common.points.UserPointsData;

/**
 * Result of stopping a follow. OK and NOT_ENOUGH_POINTS hold points data, and the accessors for it
 * throw on every other constant.
 */
public enum StopFollowingResult {

    OK {

        private UserPointsData userPointsData;

        @Override
        public StopFollowingResult setUserPointsData(UserPointsData userPointsData) {
            this.userPointsData = userPointsData;
            return this;
        }

        @Override
        public UserPointsData getUserPointsData() {
            return userPointsData;
        }

        @Override
        public String toString() {
            return "StopFollowingResult.OK{" +
                    "userPointsData=" + userPointsData +
                    "} ";
        }
    },

    NOT_FOLLOWING_ON_BACKEND,

    NOT_ENOUGH_POINTS {

        private UserPointsData userPointsData;

        @Override
        public StopFollowingResult setUserPointsData(UserPointsData userPointsData) {
            this.userPointsData = userPointsData;
            return this;
        }

        @Override
        public UserPointsData getUserPointsData() {
            return userPointsData;
        }

        @Override
        public String toString() {
            return "StopFollowingResult.NOT_ENOUGH_POINTS {" +
                    "userPointsData=" + userPointsData +
                    "} ";
        }
    },

    PARSE_EXCEPTION,
    IO_EXCEPTION,
    BACKEND_EXCEPTION,
    ;

    /**
     * Kept on the enum itself, so any constant can hold one. getThrowable returns null until one
     * is set, unlike the other result enums here, which throw.
     */
    private Throwable throwable;

    public Throwable getThrowable() {
        return throwable;
    }

    public StopFollowingResult setThrowable(Throwable throwable) {
        this.throwable = throwable;
        return this;
    }

    public StopFollowingResult setUserPointsData(UserPointsData data) {
        throw new UnsupportedOperationException();
    }

    public UserPointsData getUserPointsData() {
        throw new UnsupportedOperationException();
    }

    /**
     * No constant overrides these, so both always throw.
     */
    public StopFollowingResult setSource(String s) {
        throw new UnsupportedOperationException();
    }

    public String getSource() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return "StopFollowingResult{" +
                "throwable=" + throwable +
                "} " + super.toString();
    }

}
