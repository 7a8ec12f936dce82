package com.prinevo.neutrinosdk.clients.result;

import com.prinevo.neutrinosdk.server.workers.common.points.UserPointsData;
import com.prinevo.neutrinosdk.site.data.result.FollowUserResult;

/**
 * Result of a refollow. Only the three exception constants hold a throwable. On any other
 * constant, both throwable accessors throw UnsupportedOperationException.
 */
public enum RefollowResult {

    OK {

        // Shared by all uses of OK, since an enum constant is a single instance. The value is the
        // last one set.
        private UserPointsData pointsData;

        // The getter here is getUserPoints, paired with setPointsData. Only OK overrides either of
        // them.
        @Override
        public UserPointsData getUserPoints() {
            return pointsData;
        }

        @Override
        public RefollowResult setPointsData(UserPointsData pointsData) {
            this.pointsData = pointsData;
            return this;
        }

        @Override
        public String toString() {
            // super.toString() is Enum.toString, so the output ends with the name OK.
            return "RefollowResult.OK {" +
                    "userPointsData=" + pointsData +
                    "} " + super.toString();
        }
    },

    FOLLOW_ERROR {

        // Carries the follow result that caused the error. Only FOLLOW_ERROR overrides its
        // accessors.
        private FollowUserResult followUserResult;

        @Override
        public FollowUserResult getFollowResult() {
            return followUserResult;
        }

        @Override
        public RefollowResult setFollowResult(FollowUserResult followUserResult) {
            this.followUserResult = followUserResult;
            return this;
        }

        @Override
        public String toString() {
            return "RefollowResult.FOLLOW_ERROR{" +
                    "caused by followUserResult=" + followUserResult +
                    "} " + super.toString();
        }
    },

    ALREADY_FOLLOWING_ON_SERVER,

    INVALID_PROFILE,

    PARSE_EXCEPTION {

        // Each exception constant keeps the throwable in its own field. getThrowable returns null
        // here until one is set, rather than throwing.
        private Throwable t;

        @Override
        public RefollowResult setThrowable(Throwable t) {
            this.t = t;
            return this;
        }

        @Override
        public Throwable getThrowable() {
            return t;
        }

        @Override
        public String toString() {
            return "RefollowResult.PARSE_EXCEPTION{" +
                    "t=" + t +
                    "} " + super.toString();
        }
    },

    IO_EXCEPTION {

        private Throwable t;

        @Override
        public RefollowResult setThrowable(Throwable t) {
            this.t = t;
            return this;
        }

        @Override
        public Throwable getThrowable() {
            return t;
        }

        @Override
        public String toString() {
            return "RefollowResult.IO_EXCEPTION{" +
                    "t=" + t +
                    "} " + super.toString();
        }
    },

    BACKEND_EXCEPTION {

        private Throwable t;

        @Override
        public RefollowResult setThrowable(Throwable t) {
            this.t = t;
            return this;
        }

        @Override
        public Throwable getThrowable() {
            return t;
        }

        @Override
        public String toString() {
            return "RefollowResult.BACKEND_EXCEPTION{" +
                    "t=" + t +
                    "} " + super.toString();
        }
    },
    ;

    public RefollowResult setThrowable(Throwable t) {
        throw new UnsupportedOperationException();
    }

    public Throwable getThrowable() {
        throw new UnsupportedOperationException();
    }

    public RefollowResult setPointsData(UserPointsData data) {
        throw new UnsupportedOperationException();
    }

    public UserPointsData getUserPoints() {
        throw new UnsupportedOperationException();
    }

    public FollowUserResult getFollowResult() {
        throw new UnsupportedOperationException();
    }

    public RefollowResult setFollowResult(FollowUserResult followUserResult) {
        throw new UnsupportedOperationException();
    }
}
