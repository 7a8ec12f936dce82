/*
 * Checked base exception for client-side Instagram failures, extended by the post URL, like, post
 * and user exceptions; its constructors pass message and cause straight to Exception.
 */
package com.prinevo.neutrinosdk.site.exceptions.logic;

public class InstagramClientException extends Exception {
    public InstagramClientException() {
    }

    public InstagramClientException(String s) {
        super(s);
    }

    public InstagramClientException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public InstagramClientException(Throwable throwable) {
        super(throwable);
    }
}
