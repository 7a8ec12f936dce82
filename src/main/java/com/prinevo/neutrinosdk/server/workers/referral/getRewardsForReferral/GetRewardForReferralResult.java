package com.prinevo.neutrinosdk.server.workers.referral.getRewardsForReferral;

import com.prinevo.neutrinosdk.server.workers.referral.data.RewardsForReferralPack;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum GetRewardForReferralResult {
    OK {
        private RewardsForReferralPack pack;

        @Override
        public RewardsForReferralPack getPack() {
            return pack;
        }

        @Override
        public GetRewardForReferralResult setPack(RewardsForReferralPack pack) {
            this.pack = pack;
            return this;
        }
    };

    public RewardsForReferralPack getPack() {
        throw new UnsupportedOperationException();
    }

    public GetRewardForReferralResult setPack(RewardsForReferralPack pack) {
        throw new UnsupportedOperationException();
    }
}
