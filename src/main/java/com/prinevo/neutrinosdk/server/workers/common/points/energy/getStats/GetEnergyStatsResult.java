package com.prinevo.neutrinosdk.server.workers.common.points.energy.getStats;

import com.prinevo.neutrinosdk.server.workers.energy.data.EnergyStats;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum GetEnergyStatsResult {
    OK {
        private EnergyStats stats;

        @Override
        public EnergyStats getStats() {
            return stats;
        }

        @Override
        public GetEnergyStatsResult setStats(EnergyStats stats) {
            this.stats = stats;
            return this;
        }
    };

    public EnergyStats getStats() {
        throw new UnsupportedOperationException();
    }

    public GetEnergyStatsResult setStats(EnergyStats stats) {
        throw new UnsupportedOperationException();
    }
}
