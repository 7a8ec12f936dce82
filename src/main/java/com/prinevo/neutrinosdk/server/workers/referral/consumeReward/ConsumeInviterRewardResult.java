package com.prinevo.neutrinosdk.server.workers.referral.consumeReward;

import com.prinevo.neutrinosdk.server.workers.referral.data.AfterConsumeRewardPack;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum ConsumeInviterRewardResult {
    OK {
        private AfterConsumeRewardPack pack;

        @Override
        public AfterConsumeRewardPack getPack() {
            return pack;
        }

        @Override
        public ConsumeInviterRewardResult setPack(AfterConsumeRewardPack pack) {
            this.pack = pack;
            return this;
        }
    },
    ALREADY_CONSUMED,
    TO_EARLY;

    public AfterConsumeRewardPack getPack() {
        throw new UnsupportedOperationException();
    }

    public ConsumeInviterRewardResult setPack(AfterConsumeRewardPack pack) {
        throw new UnsupportedOperationException();
    }
}
