package com.prinevo.neutrinosdk.utils.parse.core;

/**
 * Checked failure to read an expected value out of a text.
 */
public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
