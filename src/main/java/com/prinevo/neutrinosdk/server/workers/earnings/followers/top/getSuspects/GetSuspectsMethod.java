package com.prinevo.neutrinosdk.server.workers.earnings.followers.top.getSuspects;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.SuspectStatePack;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class GetSuspectsMethod extends AuthenticatedBackendMethod<Object, GetSuspectsResult> {
    public GetSuspectsMethod(BackendMethodProperties properties, Object param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(Object param, JSONObject json) {
        // The call carries no data of its own.
    }

    @Override
    protected BackendResultParser<GetSuspectsResult> getResponseParser() {
        return json -> {
            final GetSuspectsResult result = BackendResultParser.resultOf(GetSuspectsResult.class, json);
            if (result == GetSuspectsResult.OK) {
                return result.setPack(SuspectStatePack.parseFromJSON(JSONHelper.takeJSON("pack", json)));
            }
            return result;
        };
    }
}
