package com.prinevo.neutrinosdk.server.workers.energy.restoreEnergy;

import com.prinevo.neutrinosdk.server.workers.common.points.UserPointsData;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum RestoreEnergyResult {
    OK {
        private UserPointsData userPointsData;

        @Override
        public UserPointsData getUserPointsData() {
            return userPointsData;
        }

        @Override
        public RestoreEnergyResult setUserPointsData(UserPointsData userPointsData) {
            this.userPointsData = userPointsData;
            return this;
        }
    },
    NOT_ENOUGH_CRYSTALS,
    ENERGY_IS_FULL;

    public UserPointsData getUserPointsData() {
        throw new UnsupportedOperationException();
    }

    public RestoreEnergyResult setUserPointsData(UserPointsData userPointsData) {
        throw new UnsupportedOperationException();
    }
}
