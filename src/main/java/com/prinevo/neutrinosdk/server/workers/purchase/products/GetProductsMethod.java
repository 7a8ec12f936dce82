package com.prinevo.neutrinosdk.server.workers.purchase.products;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.server.workers.purchase.data.ProductsPack;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class GetProductsMethod extends AuthenticatedBackendMethod<Object, GetProductsResult> {
    public GetProductsMethod(BackendMethodProperties properties, Object param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(Object param, JSONObject json) {
        // The call carries no data of its own.
    }

    @Override
    protected BackendResultParser<GetProductsResult> getResponseParser() {
        return json -> {
            final GetProductsResult result = BackendResultParser.resultOf(GetProductsResult.class, json);
            if (result == GetProductsResult.OK) {
                return result.setProducts(ProductsPack.parseFromJSON(JSONHelper.takeJSON("products", json)));
            }
            return result;
        };
    }
}
