package com.prinevo.neutrinosdk.clients.result;

import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.AfterLoginDataPack;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.ErrorDialog;
import com.prinevo.neutrinosdk.site.data.OwnerData;

/**
 * Result of signing in: the own profile read from the site, then the backend's login confirmation.
 * OK carries the own profile and what the login gave; OTHER_ERROR_WITH_DIALOG carries the backend's
 * dialog; the error constants carry their throwable.
 */
public enum AuthenticationResult {
    OK, WRONG_LOGIN_DATA, PARSE_EXCEPTION, IO_EXCEPTION, BACKEND_EXCEPTION, OLD_APP_VERSION, INVALID_DEVICE_ID,
    NOT_AUTHENTICATED, UNEXPECTED_SITE_ERROR, OTHER_ERROR_WITH_DIALOG;

    private Throwable throwable;
    private ErrorDialog errorDialog;
    private OwnerData ownerData;
    private AfterLoginDataPack afterLoginDataPack;

    public OwnerData getOwnerData() {
        return ownerData;
    }

    public AfterLoginDataPack getAfterLoginDataPack() {
        return afterLoginDataPack;
    }

    public AuthenticationResult setLogin(OwnerData ownerData, AfterLoginDataPack afterLoginDataPack) {
        this.ownerData = ownerData;
        this.afterLoginDataPack = afterLoginDataPack;
        return this;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public AuthenticationResult setThrowable(Throwable throwable) {
        this.throwable = throwable;
        return this;
    }

    public ErrorDialog getErrorDialog() {
        return errorDialog;
    }

    public AuthenticationResult setErrorDialog(ErrorDialog errorDialog) {
        this.errorDialog = errorDialog;
        return this;
    }
}
