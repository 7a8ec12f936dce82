package com.prinevo.neutrinosdk.server.workers.energy.getExchangePack;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.BackendMethod;
import com.prinevo.neutrinosdk.server.workers.energy.data.EnergyToCrystalsExchangePack;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class GetExchangePackMethod extends BackendMethod<Object, GetExchangePackResult> {
    public GetExchangePackMethod(BackendMethodProperties properties, Object param) {
        super(properties, param);
    }

    @Override
    protected void putAdditionDataToJSON(Object param, JSONObject json) {
        // The call carries no data of its own.
    }

    @Override
    protected BackendResultParser<GetExchangePackResult> getResponseParser() {
        return json -> {
            final GetExchangePackResult result = BackendResultParser.resultOf(GetExchangePackResult.class, json);
            if (result == GetExchangePackResult.OK) {
                return result.setPack(EnergyToCrystalsExchangePack.parseFromJSON(JSONHelper.takeJSON("pack", json)));
            }
            return result;
        };
    }
}
