package com.prinevo.neutrinosdk.server.workers.energy.restoreEnergy;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.common.points.UserPointsData;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class RestoreEnergyMethod extends AuthenticatedBackendMethod<Object, RestoreEnergyResult> {
    public RestoreEnergyMethod(BackendMethodProperties properties, Object param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(Object param, JSONObject json) {
        // The call carries no data of its own.
    }

    @Override
    protected BackendResultParser<RestoreEnergyResult> getResponseParser() {
        return json -> {
            final RestoreEnergyResult result = BackendResultParser.resultOf(RestoreEnergyResult.class, json);
            if (result == RestoreEnergyResult.OK) {
                return result.setUserPointsData(UserPointsData.parseFromJSON(JSONHelper.takeJSON("userPointsData", json)));
            }
            return result;
        };
    }
}
