/*
 * Checked exception for unauthenticated use; it extends Exception directly, so catching
 * InstagramClientException misses it.
 */
package com.prinevo.neutrinosdk.site.exceptions.logic;

public class NotAuthenticatedException extends Exception {
    public NotAuthenticatedException(String message) {
        super(message);
    }
}
