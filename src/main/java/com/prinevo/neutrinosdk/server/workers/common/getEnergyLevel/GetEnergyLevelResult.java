package com.prinevo.neutrinosdk.server.workers.common.getEnergyLevel;

import com.prinevo.neutrinosdk.server.workers.common.points.UserPointsData;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum GetEnergyLevelResult {
    OK {
        private UserPointsData userPointsData;

        @Override
        public UserPointsData getUserPointsData() {
            return userPointsData;
        }

        @Override
        public GetEnergyLevelResult setUserPointsData(UserPointsData userPointsData) {
            this.userPointsData = userPointsData;
            return this;
        }
    };

    public UserPointsData getUserPointsData() {
        throw new UnsupportedOperationException();
    }

    public GetEnergyLevelResult setUserPointsData(UserPointsData userPointsData) {
        throw new UnsupportedOperationException();
    }
}
