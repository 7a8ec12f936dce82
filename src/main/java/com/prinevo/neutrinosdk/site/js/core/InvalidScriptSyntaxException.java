/*
 * Unchecked exception that MethodWrapper throws when the script engine's JSON parser fails.
 */
package com.prinevo.neutrinosdk.site.js.core;

public class InvalidScriptSyntaxException extends RuntimeException {

    public InvalidScriptSyntaxException(Throwable e) {
        super(e);
    }
}
