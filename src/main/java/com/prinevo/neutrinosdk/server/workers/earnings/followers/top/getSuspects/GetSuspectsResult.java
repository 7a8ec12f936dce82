package com.prinevo.neutrinosdk.server.workers.earnings.followers.top.getSuspects;

import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.SuspectStatePack;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum GetSuspectsResult {
    OK {
        private SuspectStatePack pack;

        @Override
        public SuspectStatePack getPack() {
            return pack;
        }

        @Override
        public GetSuspectsResult setPack(SuspectStatePack pack) {
            this.pack = pack;
            return this;
        }
    };

    public SuspectStatePack getPack() {
        throw new UnsupportedOperationException();
    }

    public GetSuspectsResult setPack(SuspectStatePack pack) {
        throw new UnsupportedOperationException();
    }
}
