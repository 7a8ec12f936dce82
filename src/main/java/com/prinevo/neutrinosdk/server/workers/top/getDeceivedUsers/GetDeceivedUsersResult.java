package com.prinevo.neutrinosdk.server.workers.top.getDeceivedUsers;

import com.prinevo.neutrinosdk.server.workers.top.data.DeceivedUsersPack;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum GetDeceivedUsersResult {
    OK {
        private DeceivedUsersPack pack;

        @Override
        public DeceivedUsersPack getPack() {
            return pack;
        }

        @Override
        public GetDeceivedUsersResult setPack(DeceivedUsersPack pack) {
            this.pack = pack;
            return this;
        }
    };

    public DeceivedUsersPack getPack() {
        throw new UnsupportedOperationException();
    }

    public GetDeceivedUsersResult setPack(DeceivedUsersPack pack) {
        throw new UnsupportedOperationException();
    }
}
