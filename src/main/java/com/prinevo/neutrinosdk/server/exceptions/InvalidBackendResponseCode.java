/*
 * BackendException subtype whose constructors defer to the superclass, optionally passing a
 * message.
 */
package com.prinevo.neutrinosdk.server.exceptions;

public class InvalidBackendResponseCode extends BackendException {
    public InvalidBackendResponseCode() {
    }

    public InvalidBackendResponseCode(String msg) {
        super(msg);
    }
}
