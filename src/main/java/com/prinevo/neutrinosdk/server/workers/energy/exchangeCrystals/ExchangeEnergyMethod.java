package com.prinevo.neutrinosdk.server.workers.energy.exchangeCrystals;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.common.data.AfterExchangeEnergyPack;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class ExchangeEnergyMethod extends AuthenticatedBackendMethod<PackId, ExchangeEnergyResult> {
    public ExchangeEnergyMethod(BackendMethodProperties properties, PackId param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(PackId param, JSONObject json) {
        json.putAll(param.toJSON());
    }

    @Override
    protected BackendResultParser<ExchangeEnergyResult> getResponseParser() {
        return json -> {
            final ExchangeEnergyResult result = BackendResultParser.resultOf(ExchangeEnergyResult.class, json);
            if (result == ExchangeEnergyResult.OK) {
                return result.setPack(AfterExchangeEnergyPack.parseFromJSON(JSONHelper.takeJSON("pack", json)));
            }
            return result;
        };
    }
}
