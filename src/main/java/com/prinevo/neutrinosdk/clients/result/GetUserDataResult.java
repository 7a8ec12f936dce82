package com.prinevo.neutrinosdk.clients.result;

import com.prinevo.neutrinosdk.site.data.UserData;

/**
 * Result of reading a user's profile from the site; OK carries the user's data.
 */
public enum GetUserDataResult {
    OK, NO_SUCH_USER_EXCEPTION, PARSE_EXCEPTION, IO_EXCEPTION;

    private UserData userData;
    private Throwable throwable;

    public UserData getUserData() {
        return userData;
    }

    public GetUserDataResult setUserData(UserData userData) {
        this.userData = userData;
        return this;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public GetUserDataResult setThrowable(Throwable throwable) {
        this.throwable = throwable;
        return this;
    }
}
