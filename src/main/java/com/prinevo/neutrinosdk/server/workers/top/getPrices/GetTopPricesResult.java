package com.prinevo.neutrinosdk.server.workers.top.getPrices;

import com.prinevo.neutrinosdk.server.workers.top.data.TopPricesPack;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum GetTopPricesResult {
    OK {
        private TopPricesPack pack;

        @Override
        public TopPricesPack getPack() {
            return pack;
        }

        @Override
        public GetTopPricesResult setPack(TopPricesPack pack) {
            this.pack = pack;
            return this;
        }
    };

    public TopPricesPack getPack() {
        throw new UnsupportedOperationException();
    }

    public GetTopPricesResult setPack(TopPricesPack pack) {
        throw new UnsupportedOperationException();
    }
}
