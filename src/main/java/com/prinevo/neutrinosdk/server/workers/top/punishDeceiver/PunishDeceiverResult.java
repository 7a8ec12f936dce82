package com.prinevo.neutrinosdk.server.workers.top.punishDeceiver;

import com.prinevo.neutrinosdk.server.workers.top.data.AfterPunishPack;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum PunishDeceiverResult {
    OK {
        private AfterPunishPack pack;

        @Override
        public AfterPunishPack getPack() {
            return pack;
        }

        @Override
        public PunishDeceiverResult setPack(AfterPunishPack pack) {
            this.pack = pack;
            return this;
        }
    },
    ALREADY_PUNISHED;

    public AfterPunishPack getPack() {
        throw new UnsupportedOperationException();
    }

    public PunishDeceiverResult setPack(AfterPunishPack pack) {
        throw new UnsupportedOperationException();
    }
}
