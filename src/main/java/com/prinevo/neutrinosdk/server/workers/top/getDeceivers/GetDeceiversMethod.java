package com.prinevo.neutrinosdk.server.workers.top.getDeceivers;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.server.workers.top.data.DeceiverId;
import com.prinevo.neutrinosdk.server.workers.top.data.DeceiversPack;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class GetDeceiversMethod extends AuthenticatedBackendMethod<DeceiverId, GetDeceiversResult> {
    public GetDeceiversMethod(BackendMethodProperties properties, DeceiverId param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(DeceiverId param, JSONObject json) {
        json.putAll(param.toJSON());
    }

    @Override
    protected BackendResultParser<GetDeceiversResult> getResponseParser() {
        return json -> {
            final GetDeceiversResult result = BackendResultParser.resultOf(GetDeceiversResult.class, json);
            if (result == GetDeceiversResult.OK) {
                return result.setPack(DeceiversPack.parseFromJSON(JSONHelper.takeJSON("pack", json)));
            }
            return result;
        };
    }
}
