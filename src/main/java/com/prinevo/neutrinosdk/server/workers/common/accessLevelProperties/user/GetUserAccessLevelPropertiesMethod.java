package com.prinevo.neutrinosdk.server.workers.common.accessLevelProperties.user;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.common.data.UserAccessLevelProperties;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class GetUserAccessLevelPropertiesMethod extends AuthenticatedBackendMethod<Object, GetUserAccessLevelResult> {
    public GetUserAccessLevelPropertiesMethod(BackendMethodProperties properties, Object param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(Object param, JSONObject json) {
        // The call carries no data of its own.
    }

    @Override
    protected BackendResultParser<GetUserAccessLevelResult> getResponseParser() {
        return json -> {
            final GetUserAccessLevelResult result = BackendResultParser.resultOf(GetUserAccessLevelResult.class, json);
            if (result == GetUserAccessLevelResult.OK) {
                return result.setUserAccessLevelProperties(UserAccessLevelProperties.parseFromJSON(JSONHelper.takeJSON("userAccessLevelProperties", json)));
            }
            return result;
        };
    }
}
