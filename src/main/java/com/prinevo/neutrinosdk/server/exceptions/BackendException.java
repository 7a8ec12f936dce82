package com.prinevo.neutrinosdk.server.exceptions;

/**
 * The backend answered, but not with a result this client can use: an error message, a corrupted
 * body or an unknown result code.
 */
public class BackendException extends Exception {
    public BackendException() {
    }

    public BackendException(String msg) {
        super(msg);
    }
}
