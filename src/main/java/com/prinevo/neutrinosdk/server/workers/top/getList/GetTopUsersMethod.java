package com.prinevo.neutrinosdk.server.workers.top.getList;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.server.workers.top.data.TopUser;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public class GetTopUsersMethod extends AuthenticatedBackendMethod<Object, GetTopUsersResult> {
    public GetTopUsersMethod(BackendMethodProperties properties, Object param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(Object param, JSONObject json) {
        // The call carries no data of its own.
    }

    @Override
    protected BackendResultParser<GetTopUsersResult> getResponseParser() {
        return json -> {
            final GetTopUsersResult result = BackendResultParser.resultOf(GetTopUsersResult.class, json);
            if (result == GetTopUsersResult.OK) {
                final List<TopUser> topUsers = new ArrayList<>();
                for (Object user : JSONHelper.takeJSONArray("topUsers", json)) {
                    topUsers.add(TopUser.Companion.parseFromJSON((JSONObject) user));
                }
                return result.setTopUsers(topUsers);
            }
            return result;
        };
    }
}
