/*
 * Signals a user that does not exist, naming the given user URL in its message.
 */
package com.prinevo.neutrinosdk.site.exceptions.logic;

public class NoSuchUserException extends InstagramClientException {
    private String userURL;

    public NoSuchUserException(String userURL) {
        this.userURL = userURL;
    }

    @Override
    public String getMessage() {
        // The constructor sets no superclass message, so this formatted text is what callers see.
        if (super.getMessage() == null)
            return String.format("User '%s' doesn't exist!", userURL);
        return super.getMessage();
    }
}
