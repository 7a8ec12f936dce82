package com.prinevo.neutrinosdk.server.workers.purchase.confirm;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.utils.BackendConstants;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.server.workers.purchase.data.AfterConfirmPurchasePack;
import com.prinevo.neutrinosdk.server.workers.purchase.data.MarketPurchase;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class ConfirmPurchaseMethod extends AuthenticatedBackendMethod<MarketPurchase, ConfirmPurchaseResult> {
    public ConfirmPurchaseMethod(BackendMethodProperties properties, MarketPurchase param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(MarketPurchase param, JSONObject json) {
        json.put(BackendConstants.fields.purchase.PURCHASE_DATA_PARAM_NAME, param.toJSON());
    }

    @Override
    protected BackendResultParser<ConfirmPurchaseResult> getResponseParser() {
        return json -> {
            final ConfirmPurchaseResult result = BackendResultParser.resultOf(ConfirmPurchaseResult.class, json);
            if (result == ConfirmPurchaseResult.CONFIRMED) {
                return result.setPack(AfterConfirmPurchasePack.parseFromJSON(JSONHelper.takeJSON("pack", json)));
            }
            return result;
        };
    }
}
