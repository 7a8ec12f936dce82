package com.prinevo.neutrinosdk.server.workers.energy.getExchangePack;

import com.prinevo.neutrinosdk.server.workers.energy.data.EnergyToCrystalsExchangePack;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum GetExchangePackResult {
    OK {
        private EnergyToCrystalsExchangePack pack;

        @Override
        public EnergyToCrystalsExchangePack getPack() {
            return pack;
        }

        @Override
        public GetExchangePackResult setPack(EnergyToCrystalsExchangePack pack) {
            this.pack = pack;
            return this;
        }
    };

    public EnergyToCrystalsExchangePack getPack() {
        throw new UnsupportedOperationException();
    }

    public GetExchangePackResult setPack(EnergyToCrystalsExchangePack pack) {
        throw new UnsupportedOperationException();
    }
}
