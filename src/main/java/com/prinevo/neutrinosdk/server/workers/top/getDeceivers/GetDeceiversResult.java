package com.prinevo.neutrinosdk.server.workers.top.getDeceivers;

import com.prinevo.neutrinosdk.server.workers.top.data.DeceiversPack;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum GetDeceiversResult {
    OK {
        private DeceiversPack pack;

        @Override
        public DeceiversPack getPack() {
            return pack;
        }

        @Override
        public GetDeceiversResult setPack(DeceiversPack pack) {
            this.pack = pack;
            return this;
        }
    };

    public DeceiversPack getPack() {
        throw new UnsupportedOperationException();
    }

    public GetDeceiversResult setPack(DeceiversPack pack) {
        throw new UnsupportedOperationException();
    }
}
