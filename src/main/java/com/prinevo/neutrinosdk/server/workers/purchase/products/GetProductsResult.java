package com.prinevo.neutrinosdk.server.workers.purchase.products;

import com.prinevo.neutrinosdk.server.workers.purchase.data.ProductsPack;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum GetProductsResult {
    OK {
        private ProductsPack products;

        @Override
        public ProductsPack getProducts() {
            return products;
        }

        @Override
        public GetProductsResult setProducts(ProductsPack products) {
            this.products = products;
            return this;
        }
    },
    IO_EXCEPTION {
        private Throwable throwable;

        @Override
        public Throwable getThrowable() {
            return throwable;
        }

        @Override
        public GetProductsResult setThrowable(Throwable throwable) {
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
        public GetProductsResult setThrowable(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }
    };

    public ProductsPack getProducts() {
        throw new UnsupportedOperationException();
    }

    public GetProductsResult setProducts(ProductsPack products) {
        throw new UnsupportedOperationException();
    }

    public Throwable getThrowable() {
        throw new UnsupportedOperationException();
    }

    public GetProductsResult setThrowable(Throwable throwable) {
        throw new UnsupportedOperationException();
    }
}
