package com.prinevo.neutrinosdk.server.workers.common.getEnergyLevel;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.common.points.UserPointsData;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class GetEnergyLevelMethod extends AuthenticatedBackendMethod<Object, GetEnergyLevelResult> {
    public GetEnergyLevelMethod(BackendMethodProperties properties, Object param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(Object param, JSONObject json) {
        // The call carries no data of its own.
    }

    @Override
    protected BackendResultParser<GetEnergyLevelResult> getResponseParser() {
        return json -> {
            final GetEnergyLevelResult result = BackendResultParser.resultOf(GetEnergyLevelResult.class, json);
            if (result == GetEnergyLevelResult.OK) {
                return result.setUserPointsData(UserPointsData.parseFromJSON(JSONHelper.takeJSON("userPointsData", json)));
            }
            return result;
        };
    }
}
