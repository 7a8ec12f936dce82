package com.prinevo.neutrinosdk.server.workers.earnings.followers.top.confirmUnfollow;

import com.prinevo.neutrinosdk.server.workers.common.points.UserPointsData;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum ConfirmUnfollowResult {
    OK {
        private UserPointsData userPointsData;

        @Override
        public UserPointsData getUserPointsData() {
            return userPointsData;
        }

        @Override
        public ConfirmUnfollowResult setUserPointsData(UserPointsData userPointsData) {
            this.userPointsData = userPointsData;
            return this;
        }
    },
    NOT_FOLLOWING_ON_BACKEND,
    NOT_ENOUGH_POINTS {
        private UserPointsData userPointsData;

        @Override
        public UserPointsData getUserPointsData() {
            return userPointsData;
        }

        @Override
        public ConfirmUnfollowResult setUserPointsData(UserPointsData userPointsData) {
            this.userPointsData = userPointsData;
            return this;
        }
    };

    public UserPointsData getUserPointsData() {
        throw new UnsupportedOperationException();
    }

    public ConfirmUnfollowResult setUserPointsData(UserPointsData userPointsData) {
        throw new UnsupportedOperationException();
    }
}
