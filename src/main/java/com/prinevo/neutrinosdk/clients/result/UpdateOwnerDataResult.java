package com.prinevo.neutrinosdk.clients.result;

import com.prinevo.neutrinosdk.server.workers.common.data.BackendUserData;
import com.prinevo.neutrinosdk.site.data.OwnerData;

/**
 * Result of refreshing owner data. Only OK carries OwnerData; the other constants carry at most a
 * throwable.
 */
public enum UpdateOwnerDataResult {

    OK {

        private OwnerData ownerData;

        @Override
        public OwnerData getOwnerData() {
            return ownerData;
        }

        @Override
        public UpdateOwnerDataResult setOwnerData(OwnerData ownerData) {
            this.ownerData = ownerData;
            return this;
        }

        private BackendUserData userProperties;

        @Override
        public BackendUserData getUserProperties() {
            return userProperties;
        }

        @Override
        public UpdateOwnerDataResult setUserProperties(BackendUserData userProperties) {
            this.userProperties = userProperties;
            return this;
        }

        @Override
        public String toString() {
            // Prints the owner data through string concatenation. A null field prints as "null".
            return "UpdateOwnerDataResult{" +
                    "ownerData=" + ownerData +
                    "} ";
        }
    },

    NO_SUCH_USER_EXCEPTION,
    IO_EXCEPTION,
    PARSE_EXCEPTION,
    ;

    private Throwable throwable;

    public OwnerData getOwnerData() {
        throw new UnsupportedOperationException();
    }

    public UpdateOwnerDataResult setOwnerData(OwnerData data) {
        throw new UnsupportedOperationException();
    }

    /**
     * The user's state on the backend, read with the owner data; null on the error constants.
     */
    public BackendUserData getUserProperties() {
        return null;
    }

    public UpdateOwnerDataResult setUserProperties(BackendUserData userProperties) {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws instead of returning null when no throwable is set, including on OK.
     */
    public Throwable getThrowable() {
        final Throwable throwable = this.throwable;
        if (throwable == null) {
            throw new UnsupportedOperationException("No exception, nothing to get!");
        }
        return throwable;
    }

    public UpdateOwnerDataResult setThrowable(Throwable throwable) {
        this.throwable = throwable;
        return this;
    }

    @Override
    public String toString() {
        return "UpdateOwnerDataResult{" +
                "throwable=" + throwable +
                "} " + super.toString();
    }
}
