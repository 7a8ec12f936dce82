package com.prinevo.neutrinosdk.server.workers.top.getDeceivedUsers;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.server.workers.top.data.DeceivedUsersPack;
import com.prinevo.neutrinosdk.server.workers.top.data.FollowRelationId;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class GetDeceivedUsersMethod extends AuthenticatedBackendMethod<FollowRelationId, GetDeceivedUsersResult> {
    public GetDeceivedUsersMethod(BackendMethodProperties properties, FollowRelationId param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(FollowRelationId param, JSONObject json) {
        json.putAll(param.toJSON());
    }

    @Override
    protected BackendResultParser<GetDeceivedUsersResult> getResponseParser() {
        return json -> {
            final GetDeceivedUsersResult result = BackendResultParser.resultOf(GetDeceivedUsersResult.class, json);
            if (result == GetDeceivedUsersResult.OK) {
                return result.setPack(DeceivedUsersPack.parseFromJSON(JSONHelper.takeJSON("pack", json)));
            }
            return result;
        };
    }
}
