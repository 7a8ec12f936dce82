package com.prinevo.neutrinosdk.server.workers.common.getBackendClientData;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.common.data.BackendUserData;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class GetBackendUserDataMethod extends AuthenticatedBackendMethod<Object, GetBackendUserDataResult> {
    public GetBackendUserDataMethod(BackendMethodProperties properties, Object param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(Object param, JSONObject json) {
        // The call carries no data of its own.
    }

    @Override
    protected BackendResultParser<GetBackendUserDataResult> getResponseParser() {
        return json -> {
            final GetBackendUserDataResult result = BackendResultParser.resultOf(GetBackendUserDataResult.class, json);
            if (result == GetBackendUserDataResult.OK) {
                return result.setBackendUserData(BackendUserData.parseFromJSON(JSONHelper.takeJSON("backendUserData", json)));
            }
            return result;
        };
    }
}
