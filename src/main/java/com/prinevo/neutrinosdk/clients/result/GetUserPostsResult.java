package com.prinevo.neutrinosdk.clients.result;

import com.prinevo.neutrinosdk.site.data.PostsPack;

/**
 * Result of reading a page of a user's posts from the site; OK carries the page.
 */
public enum GetUserPostsResult {
    OK, NO_SUCH_USER_EXCEPTION, PARSE_EXCEPTION, IO_EXCEPTION;

    private PostsPack postsPack;
    private Throwable throwable;

    public PostsPack getPostsPack() {
        return postsPack;
    }

    public GetUserPostsResult setPostsPack(PostsPack postsPack) {
        this.postsPack = postsPack;
        return this;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public GetUserPostsResult setThrowable(Throwable throwable) {
        this.throwable = throwable;
        return this;
    }
}
