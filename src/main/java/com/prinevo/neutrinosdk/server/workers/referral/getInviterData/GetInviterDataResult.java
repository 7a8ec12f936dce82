package com.prinevo.neutrinosdk.server.workers.referral.getInviterData;

import com.prinevo.neutrinosdk.server.workers.referral.data.InviterData;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum GetInviterDataResult {
    OK {
        private InviterData data;

        @Override
        public InviterData getData() {
            return data;
        }

        @Override
        public GetInviterDataResult setData(InviterData data) {
            this.data = data;
            return this;
        }
    };

    public InviterData getData() {
        throw new UnsupportedOperationException();
    }

    public GetInviterDataResult setData(InviterData data) {
        throw new UnsupportedOperationException();
    }
}
