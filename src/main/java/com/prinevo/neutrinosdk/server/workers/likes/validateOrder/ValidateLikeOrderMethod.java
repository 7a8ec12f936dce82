package com.prinevo.neutrinosdk.server.workers.likes.validateOrder;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.utils.BackendConstants;
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;

import net.minidev.json.JSONObject;

public class ValidateLikeOrderMethod extends AuthenticatedBackendMethod<LikeOrder, ValidateLikeOrderResult> {
    public ValidateLikeOrderMethod(BackendMethodProperties properties, LikeOrder param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(LikeOrder param, JSONObject json) {
        json.put(BackendConstants.fields.likes.ORDER_ID_PARAM_NAME, param.getId());
    }

    @Override
    protected BackendResultParser<ValidateLikeOrderResult> getResponseParser() {
        return json -> BackendResultParser.resultOf(ValidateLikeOrderResult.class, json);
    }
}
