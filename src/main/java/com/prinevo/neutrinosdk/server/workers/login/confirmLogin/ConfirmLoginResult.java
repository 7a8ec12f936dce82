package com.prinevo.neutrinosdk.server.workers.login.confirmLogin;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum ConfirmLoginResult {
    OK {
        private AfterLoginDataPack afterLoginDataPack;

        @Override
        public AfterLoginDataPack getAfterLoginDataPack() {
            return afterLoginDataPack;
        }

        @Override
        public ConfirmLoginResult setAfterLoginDataPack(AfterLoginDataPack afterLoginDataPack) {
            this.afterLoginDataPack = afterLoginDataPack;
            return this;
        }
    },
    OLD_APP_VERSION,
    INVALID_DEVICE_ID,
    OTHER_ERROR_WITH_DIALOG {
        private ErrorDialog errorDialog;

        @Override
        public ErrorDialog getErrorDialog() {
            return errorDialog;
        }

        @Override
        public ConfirmLoginResult setErrorDialog(ErrorDialog errorDialog) {
            this.errorDialog = errorDialog;
            return this;
        }
    };

    public AfterLoginDataPack getAfterLoginDataPack() {
        throw new UnsupportedOperationException();
    }

    public ConfirmLoginResult setAfterLoginDataPack(AfterLoginDataPack afterLoginDataPack) {
        throw new UnsupportedOperationException();
    }

    public ErrorDialog getErrorDialog() {
        throw new UnsupportedOperationException();
    }

    public ConfirmLoginResult setErrorDialog(ErrorDialog errorDialog) {
        throw new UnsupportedOperationException();
    }
}
