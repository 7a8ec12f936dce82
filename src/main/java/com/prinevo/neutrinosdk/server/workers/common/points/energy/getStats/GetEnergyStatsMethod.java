package com.prinevo.neutrinosdk.server.workers.common.points.energy.getStats;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.energy.data.EnergyStats;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class GetEnergyStatsMethod extends AuthenticatedBackendMethod<Object, GetEnergyStatsResult> {
    public GetEnergyStatsMethod(BackendMethodProperties properties, Object param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(Object param, JSONObject json) {
        // The call carries no data of its own.
    }

    @Override
    protected BackendResultParser<GetEnergyStatsResult> getResponseParser() {
        return json -> {
            final GetEnergyStatsResult result = BackendResultParser.resultOf(GetEnergyStatsResult.class, json);
            if (result == GetEnergyStatsResult.OK) {
                return result.setStats(EnergyStats.parseFromJSON(JSONHelper.takeJSON("stats", json)));
            }
            return result;
        };
    }
}
