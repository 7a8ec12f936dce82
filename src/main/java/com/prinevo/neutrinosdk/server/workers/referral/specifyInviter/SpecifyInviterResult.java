package com.prinevo.neutrinosdk.server.workers.referral.specifyInviter;

import com.prinevo.neutrinosdk.server.workers.referral.data.AfterSpecifyInviterPack;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum SpecifyInviterResult {
    OK {
        private AfterSpecifyInviterPack pack;

        @Override
        public AfterSpecifyInviterPack getPack() {
            return pack;
        }

        @Override
        public SpecifyInviterResult setPack(AfterSpecifyInviterPack pack) {
            this.pack = pack;
            return this;
        }
    },
    YOU_ARE_AND_OLD_USER,
    CAN_NOT_SPECIFY,
    NO_SUCH_USER,
    ALREADY_HAS_INVITER;

    public AfterSpecifyInviterPack getPack() {
        throw new UnsupportedOperationException();
    }

    public SpecifyInviterResult setPack(AfterSpecifyInviterPack pack) {
        throw new UnsupportedOperationException();
    }
}
