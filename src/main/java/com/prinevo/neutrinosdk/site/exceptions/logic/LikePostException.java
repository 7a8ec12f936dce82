/*
 * Checked failure while liking a post, a subtype of InstagramClientException whose four
 * constructors forward message and cause unchanged.
 */
package com.prinevo.neutrinosdk.site.exceptions.logic;

public class LikePostException extends InstagramClientException {
    public LikePostException() {
    }

    public LikePostException(String s) {
        super(s);
    }

    public LikePostException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public LikePostException(Throwable throwable) {
        super(throwable);
    }
}
