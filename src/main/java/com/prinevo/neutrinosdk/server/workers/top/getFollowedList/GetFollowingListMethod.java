package com.prinevo.neutrinosdk.server.workers.top.getFollowedList;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.server.workers.top.data.FollowRelationId;
import com.prinevo.neutrinosdk.server.workers.top.data.FollowedUsersPack;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class GetFollowingListMethod extends AuthenticatedBackendMethod<FollowRelationId, GetFollowedUsersResult> {
    public GetFollowingListMethod(BackendMethodProperties properties, FollowRelationId param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(FollowRelationId param, JSONObject json) {
        json.putAll(param.toJSON());
    }

    @Override
    protected BackendResultParser<GetFollowedUsersResult> getResponseParser() {
        return json -> {
            final GetFollowedUsersResult result = BackendResultParser.resultOf(GetFollowedUsersResult.class, json);
            if (result == GetFollowedUsersResult.OK) {
                return result.setTopUsers(FollowedUsersPack.parseFromJSON(JSONHelper.takeJSON("pack", json)));
            }
            return result;
        };
    }
}
