package com.prinevo.neutrinosdk.server.workers.top.buy;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.utils.BackendConstants;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.server.workers.top.data.BuyPlaceInTopParam;

import net.minidev.json.JSONObject;

public class BuyPlaceInTopMethod extends AuthenticatedBackendMethod<BuyPlaceInTopParam, BuyPlaceInTopResult> {
    public BuyPlaceInTopMethod(BackendMethodProperties properties, BuyPlaceInTopParam param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(BuyPlaceInTopParam param, JSONObject json) {
        json.put(BackendConstants.fields.top.BUY_PLACE_IN_TOP_PARAM, param.toJSON());
    }

    @Override
    protected BackendResultParser<BuyPlaceInTopResult> getResponseParser() {
        return json -> BackendResultParser.resultOf(BuyPlaceInTopResult.class, json);
    }
}
