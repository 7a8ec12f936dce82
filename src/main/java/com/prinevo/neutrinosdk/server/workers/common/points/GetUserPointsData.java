package com.prinevo.neutrinosdk.server.workers.common.points;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.common.points.UserPointsData;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class GetUserPointsData extends AuthenticatedBackendMethod<Object, GetUserPointsDataResult> {
    public GetUserPointsData(BackendMethodProperties properties, Object param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(Object param, JSONObject json) {
        // The call carries no data of its own.
    }

    @Override
    protected BackendResultParser<GetUserPointsDataResult> getResponseParser() {
        return json -> {
            final GetUserPointsDataResult result = BackendResultParser.resultOf(GetUserPointsDataResult.class, json);
            if (result == GetUserPointsDataResult.OK) {
                return result.setUserPointsData(UserPointsData.parseFromJSON(JSONHelper.takeJSON("userPointsData", json)));
            }
            return result;
        };
    }
}
