package com.prinevo.neutrinosdk.server.workers.top.getPrices;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.server.workers.top.data.TopPricesPack;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class GetTopPricesMethod extends AuthenticatedBackendMethod<Object, GetTopPricesResult> {
    public GetTopPricesMethod(BackendMethodProperties properties, Object param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(Object param, JSONObject json) {
        // The call carries no data of its own.
    }

    @Override
    protected BackendResultParser<GetTopPricesResult> getResponseParser() {
        return json -> {
            final GetTopPricesResult result = BackendResultParser.resultOf(GetTopPricesResult.class, json);
            if (result == GetTopPricesResult.OK) {
                return result.setPack(TopPricesPack.parseFromJSON(JSONHelper.takeJSON("pack", json)));
            }
            return result;
        };
    }
}
