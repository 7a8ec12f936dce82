package com.prinevo.neutrinosdk.server.workers.top.getList;

import com.prinevo.neutrinosdk.server.workers.top.data.TopUser;

import java.util.List;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum GetTopUsersResult {
    OK {
        private List<TopUser> topUsers;

        @Override
        public List<TopUser> getTopUsers() {
            return topUsers;
        }

        @Override
        public GetTopUsersResult setTopUsers(List<TopUser> topUsers) {
            this.topUsers = topUsers;
            return this;
        }
    };

    public List<TopUser> getTopUsers() {
        throw new UnsupportedOperationException();
    }

    public GetTopUsersResult setTopUsers(List<TopUser> topUsers) {
        throw new UnsupportedOperationException();
    }
}
