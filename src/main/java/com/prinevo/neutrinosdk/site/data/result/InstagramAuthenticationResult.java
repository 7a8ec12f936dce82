/*
 * Outcome of an Instagram login. Only OK can hold the logged-in UserAccount, while every constant
 * can carry a Throwable, and the setters return the constant for chaining.
 */
package com.prinevo.neutrinosdk.site.data.result;

import com.prinevo.neutrinosdk.clients.data.UserAccount;

public enum InstagramAuthenticationResult {
    OK {
        private UserAccount userAccount;

        @Override
        public InstagramAuthenticationResult setUserAccount(UserAccount userAccount) {
            this.userAccount = userAccount;
            return this;
        }

        @Override
        public UserAccount getUserAccount() {
            return userAccount;
        }

        @Override
        public String toString() {
            // super.toString() runs this enum's own toString, so OK renders its account, then
            // InstagramAuthenticationResult{throwable=...}, then the name OK.
            return "$classname{userAccount='" + userAccount + "'} " + super.toString();
        }
    },
    WRONG_LOGIN_DATA,
    NOT_AUTHENTICATED,
    UNEXPECTED_ERROR;

    /**
     * One field per constant, shared by every holder of that constant; it stays set until
     * replaced.
     */
    private Throwable throwable;

    public InstagramAuthenticationResult setUserAccount(UserAccount userAccount) {
        throw new UnsupportedOperationException();
    }

    public UserAccount getUserAccount() {
        throw new UnsupportedOperationException();
    }

    public Throwable getThrowable() {
        // Reading this before any setThrowable call throws instead of returning null.
        if (throwable == null)
            throw new UnsupportedOperationException("No exception, nothing to get!");
        return throwable;
    }

    public InstagramAuthenticationResult setThrowable(Throwable throwable) {
        this.throwable = throwable;
        return this;
    }

    @Override
    public String toString() {
        return "InstagramAuthenticationResult{" +
                "throwable=" + throwable +
                "} " + super.toString();
    }
}
