package com.prinevo.neutrinosdk.clients.result;

import com.prinevo.neutrinosdk.clients.data.PostLink;
import com.prinevo.neutrinosdk.server.workers.common.data.HintForFakeUser;
import com.prinevo.neutrinosdk.server.workers.common.points.UserPointsData;
import com.prinevo.neutrinosdk.server.workers.likes.data.AfterCreateOrderPack;

/**
 * Result of making a like order. Each constant carries its own payload through setters that return
 * the constant, so a result can be filled and returned in one expression. Calling an accessor that
 * the constant does not override throws.
 */
public enum MakeLikeOrderResult {

    CREATED {

        // Enum constants are single shared instances, so this field holds whichever pack was set
        // last, for every caller.
        private AfterCreateOrderPack pack;

        @Override
        public AfterCreateOrderPack getPack() {
            return pack;
        }

        @Override
        public MakeLikeOrderResult setPack(AfterCreateOrderPack pack) {
            this.pack = pack;
            return this;
        }

        @Override
        public String toString() {
            // Prints only the pack; a throwable set on this constant does not appear.
            return "MakeLikeOrderResult.CREATED {" + "pack=" + pack + "} ";
        }
    },

    UPDATED {

        private AfterCreateOrderPack pack;

        @Override
        public AfterCreateOrderPack getPack() {
            return pack;
        }

        @Override
        public MakeLikeOrderResult setPack(AfterCreateOrderPack pack) {
            this.pack = pack;
            return this;
        }

        @Override
        public String toString() {
            return "MakeLikeOrderResult.UPDATED {" + "pack=" + pack + "} ";
        }
    },

    /**
     * Printed as NOT_ENOUGH_POINTS, although the constant is named NOT_ENOUGH_POINT.
     */
    NOT_ENOUGH_POINT {

        private UserPointsData pointsData;

        @Override
        public UserPointsData getPointsData() {
            return pointsData;
        }

        @Override
        public MakeLikeOrderResult setPointsData(UserPointsData pointsData) {
            this.pointsData = pointsData;
            return this;
        }

        @Override
        public String toString() {
            return "MakeLikeOrderResult.NOT_ENOUGH_POINTS {" + "pointsData=" + pointsData + "} ";
        }
    },

    INVALID_URL {

        private PostLink postLink;

        @Override
        public PostLink getPostLink() {
            return postLink;
        }

        // The setter is named setPhotoLink and the getter getPostLink; INVALID_URL overrides both.
        @Override
        public MakeLikeOrderResult setPhotoLink(PostLink postLink) {
            this.postLink = postLink;
            return this;
        }

        @Override
        public String toString() {
            return "MakeLikeOrderResult.INVALID_LINK {" + "postLink=" + postLink + "} ";
        }
    },

    LESS_THEN_MIN_LIKES_COUNT_TO_ORDER,

    NOT_ENOUGH_ENERGY {

        private UserPointsData pointsData;

        @Override
        public UserPointsData getPointsData() {
            return pointsData;
        }

        @Override
        public MakeLikeOrderResult setPointsData(UserPointsData pointsData) {
            this.pointsData = pointsData;
            return this;
        }

        @Override
        public String toString() {
            return "MakeLikeOrderResult.NOT_ENOUGH_ENERGY {" + "pointsData=" + pointsData + "} ";
        }
    },

    ORDER_TO_BIG,

    YOU_ARE_FAKE_USER {

        private HintForFakeUser hint;

        @Override
        public MakeLikeOrderResult setHint(HintForFakeUser hint) {
            this.hint = hint;
            return this;
        }

        @Override
        public HintForFakeUser getHint() {
            return hint;
        }

        @Override
        public String toString() {
            return "CreateLikeOrderResult.YOU_ARE_FAKE_USER{" +
                    "hint=" + hint +
                    '}';
        }
    },

    NO_SUCH_POST_EXCEPTION,
    PARSE_EXCEPTION,
    IO_EXCEPTION,
    BACKEND_EXCEPTION,
    ;

    /**
     * Settable on any constant, including those with their own payload. Like every field here, it
     * is shared by all uses of that constant.
     */
    private Throwable throwable;

    /**
     * Only NOT_ENOUGH_POINT and NOT_ENOUGH_ENERGY override the points accessors.
     */
    public UserPointsData getPointsData() {
        throw new UnsupportedOperationException();
    }

    /**
     * The points and pack setters throw IllegalStateException, while the other unsupported
     * accessors throw UnsupportedOperationException. A caller catching only one type will not
     * catch the other.
     */
    public MakeLikeOrderResult setPointsData(UserPointsData data) {
        throw new IllegalStateException();
    }

    public PostLink getPostLink() {
        throw new UnsupportedOperationException();
    }

    public MakeLikeOrderResult setPhotoLink(PostLink link) {
        throw new UnsupportedOperationException();
    }

    public AfterCreateOrderPack getPack() {
        throw new UnsupportedOperationException();
    }

    public MakeLikeOrderResult setPack(AfterCreateOrderPack pack) {
        throw new IllegalStateException();
    }

    /**
     * Throws rather than returning null while no throwable has been set, so check the constant
     * before asking.
     */
    public Throwable getThrowable() {
        final Throwable throwable = this.throwable;
        if (throwable == null) {
            throw new UnsupportedOperationException("No exception, nothing to get!");
        }
        return throwable;
    }

    public MakeLikeOrderResult setThrowable(Throwable throwable) {
        this.throwable = throwable;
        return this;
    }

    @Override
    public String toString() {
        // super.toString() is Enum.toString, which returns the constant name.
        return "CreateLikeOrderResult{" +
                "throwable=" + throwable +
                "} " + super.toString();
    }

    public MakeLikeOrderResult setHint(HintForFakeUser hint) {
        throw new UnsupportedOperationException();
    }

    public HintForFakeUser getHint() {
        throw new UnsupportedOperationException();
    }
}
