package com.prinevo.neutrinosdk.clients.result;

import com.prinevo.neutrinosdk.site.data.CertainPost;

/**
 * Result of reading one post from the site; OK carries the post.
 */
public enum GetPostDataResult {
    OK, NO_SUCH_POST_EXCEPTION, PARSE_EXCEPTION, IO_EXCEPTION;

    private CertainPost post;
    private Throwable throwable;

    public CertainPost getPost() {
        return post;
    }

    public GetPostDataResult setPost(CertainPost post) {
        this.post = post;
        return this;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public GetPostDataResult setThrowable(Throwable throwable) {
        this.throwable = throwable;
        return this;
    }
}
