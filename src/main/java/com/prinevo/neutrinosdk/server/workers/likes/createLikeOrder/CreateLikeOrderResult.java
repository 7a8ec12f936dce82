package com.prinevo.neutrinosdk.server.workers.likes.createLikeOrder;

import com.prinevo.neutrinosdk.server.workers.common.data.HintForFakeUser;
import com.prinevo.neutrinosdk.server.workers.likes.data.AfterCreateOrderPack;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum CreateLikeOrderResult {
    OK {
        private AfterCreateOrderPack pack;

        @Override
        public AfterCreateOrderPack getPack() {
            return pack;
        }

        @Override
        public CreateLikeOrderResult setPack(AfterCreateOrderPack pack) {
            this.pack = pack;
            return this;
        }
    },
    NOT_ENOUGH_POINTS,
    YOU_ARE_FAKE_USER {
        private HintForFakeUser hint;

        @Override
        public HintForFakeUser getHint() {
            return hint;
        }

        @Override
        public CreateLikeOrderResult setHint(HintForFakeUser hint) {
            this.hint = hint;
            return this;
        }
    };

    public AfterCreateOrderPack getPack() {
        throw new UnsupportedOperationException();
    }

    public CreateLikeOrderResult setPack(AfterCreateOrderPack pack) {
        throw new UnsupportedOperationException();
    }

    public HintForFakeUser getHint() {
        throw new UnsupportedOperationException();
    }

    public CreateLikeOrderResult setHint(HintForFakeUser hint) {
        throw new UnsupportedOperationException();
    }
}
