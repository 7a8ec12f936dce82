package com.prinevo.neutrinosdk.server.workers.likes.getLikeOrders;

import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder;
import java.util.List;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum GetLikeOrdersResult {
    OK {
        private List<LikeOrder> likeOrders;

        @Override
        public List<LikeOrder> getLikeOrders() {
            return likeOrders;
        }

        @Override
        public GetLikeOrdersResult setLikeOrders(List<LikeOrder> likeOrders) {
            this.likeOrders = likeOrders;
            return this;
        }
    },
    NO_ORDERS,
    IO_EXCEPTION {
        private Throwable throwable;

        @Override
        public Throwable getThrowable() {
            return throwable;
        }

        @Override
        public GetLikeOrdersResult setThrowable(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }
    },
    BACKEND_EXCEPTION {
        private Throwable throwable;

        @Override
        public Throwable getThrowable() {
            return throwable;
        }

        @Override
        public GetLikeOrdersResult setThrowable(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }
    };

    public List<LikeOrder> getLikeOrders() {
        throw new UnsupportedOperationException();
    }

    public GetLikeOrdersResult setLikeOrders(List<LikeOrder> likeOrders) {
        throw new UnsupportedOperationException();
    }

    public Throwable getThrowable() {
        throw new UnsupportedOperationException();
    }

    public GetLikeOrdersResult setThrowable(Throwable throwable) {
        throw new UnsupportedOperationException();
    }
}
