package com.prinevo.neutrinosdk.server.workers.referral.getReferrals;

import com.prinevo.neutrinosdk.server.workers.referral.data.ReferralsPack;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum GetReferralsResult {
    OK {
        private ReferralsPack pack;

        @Override
        public ReferralsPack getPack() {
            return pack;
        }

        @Override
        public GetReferralsResult setPack(ReferralsPack pack) {
            this.pack = pack;
            return this;
        }
    };

    public ReferralsPack getPack() {
        throw new UnsupportedOperationException();
    }

    public GetReferralsResult setPack(ReferralsPack pack) {
        throw new UnsupportedOperationException();
    }
}
