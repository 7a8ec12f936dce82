/*
 * Outcome of following a user, where two constants carry extra data: OK holds the followed user's
 * UserData and USER_NOT_FOLLOWED_ERROR holds a source string. The base accessors throw
 * UnsupportedOperationException, so only the matching constant accepts each pair, and the setters
 * return the constant for chaining.
 */
package com.prinevo.neutrinosdk.site.data.result;

import com.prinevo.neutrinosdk.site.data.UserData;

public enum FollowUserResult {
    OK {
        // Each enum constant is one shared instance, so this value stays set for every later use
        // of OK until it is overwritten.
        private UserData userData;

        @Override
        public UserData getUserData() {
            return userData;
        }

        @Override
        public FollowUserResult setUserData(UserData userData) {
            this.userData = userData;
            return this;
        }

        @Override
        public String toString() {
            // FollowUserResult has no toString of its own, so super gives the name, as in "OK
            // {userData=...} ".
            return super.toString() + " {userData=" + userData + "} ";
        }
    },
    ALREADY_FOLLOWING,
    USER_PAGE_IS_PRIVATE,
    USER_NOT_FOLLOWED_ERROR {
        private String source;

        @Override
        public FollowUserResult setSource(String source) {
            this.source = source;
            return this;
        }

        @Override
        public String getSource() {
            return source;
        }

        @Override
        public String toString() {
            return super.toString() + " {source='" + source + "'} ";
        }
    },
    NOT_AUTHENTICATED;

    public UserData getUserData() {
        throw new UnsupportedOperationException();
    }

    public FollowUserResult setUserData(UserData data) {
        throw new UnsupportedOperationException();
    }

    public FollowUserResult setSource(String source) {
        throw new UnsupportedOperationException();
    }

    public String getSource() {
        throw new UnsupportedOperationException();
    }
}
