/*
 * Outcome of unfollowing a user; only ERROR overrides the source accessors, so calling them on any
 * other constant throws UnsupportedOperationException.
 */
package com.prinevo.neutrinosdk.site.data.result;

public enum UnfollowUserResult {
    OK,
    ALREADY_NOT_FOLLOWING,
    INVALID_PROFILE,
    ERROR {
        // Shared by every use of ERROR, since the constant is a single instance; a later setSource
        // replaces it.
        private String source;

        @Override
        public UnfollowUserResult setSource(String source) {
            this.source = source;
            return this;
        }

        @Override
        public String getSource() {
            return source;
        }

        @Override
        public String toString() {
            return "$classname{" +
                    "source='" + source + '\'' +
                    "} " + super.toString();
        }
    };

    public UnfollowUserResult setSource(String source) {
        throw new UnsupportedOperationException();
    }

    public String getSource() {
        throw new UnsupportedOperationException();
    }
}
