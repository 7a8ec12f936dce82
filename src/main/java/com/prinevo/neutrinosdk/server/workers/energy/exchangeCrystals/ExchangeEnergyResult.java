package com.prinevo.neutrinosdk.server.workers.energy.exchangeCrystals;

import com.prinevo.neutrinosdk.server.workers.common.data.AfterExchangeEnergyPack;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum ExchangeEnergyResult {
    OK {
        private AfterExchangeEnergyPack pack;

        @Override
        public AfterExchangeEnergyPack getPack() {
            return pack;
        }

        @Override
        public ExchangeEnergyResult setPack(AfterExchangeEnergyPack pack) {
            this.pack = pack;
            return this;
        }
    },
    NOT_ENOUGH_ENERGY,
    NO_SUCH_PACK;

    public AfterExchangeEnergyPack getPack() {
        throw new UnsupportedOperationException();
    }

    public ExchangeEnergyResult setPack(AfterExchangeEnergyPack pack) {
        throw new UnsupportedOperationException();
    }
}
