package com.prinevo.neutrinosdk.server.workers.top.getFollowedList;

import com.prinevo.neutrinosdk.server.workers.top.data.FollowedUsersPack;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum GetFollowedUsersResult {
    OK {
        private FollowedUsersPack topUsers;

        @Override
        public FollowedUsersPack getTopUsers() {
            return topUsers;
        }

        @Override
        public GetFollowedUsersResult setTopUsers(FollowedUsersPack topUsers) {
            this.topUsers = topUsers;
            return this;
        }
    };

    public FollowedUsersPack getTopUsers() {
        throw new UnsupportedOperationException();
    }

    public GetFollowedUsersResult setTopUsers(FollowedUsersPack topUsers) {
        throw new UnsupportedOperationException();
    }
}
