/*
 * Signals a missing post, identified by a PostLink, by a user name and code turned into one with
 * PostLinkBuilder, or by a plain message.
 */
package com.prinevo.neutrinosdk.site.exceptions.logic;

import com.prinevo.neutrinosdk.clients.data.PostLink;
import com.prinevo.neutrinosdk.clients.data.PostLinkBuilder;

public class NoSuchPostException extends InstagramClientException {
    private PostLink postLink;

    public NoSuchPostException(PostLink postLink) {
        this.postLink = postLink;
    }

    public NoSuchPostException(String s) {
        super(s);
    }

    public NoSuchPostException(String userName, String code) {
        postLink = new PostLinkBuilder().setUserName(userName).setCode(code).createPostLink();
    }

    @Override
    public String getMessage() {
        // postLink is null after the String constructor, and then the passed message is returned
        // instead.
        if (postLink != null)
            return "No such photo: " + postLink;
        return super.getMessage();
    }
}
