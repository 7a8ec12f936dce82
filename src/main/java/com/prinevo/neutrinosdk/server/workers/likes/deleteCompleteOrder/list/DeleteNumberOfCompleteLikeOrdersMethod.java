package com.prinevo.neutrinosdk.server.workers.likes.deleteCompleteOrder.list;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.utils.BackendConstants;
import com.prinevo.neutrinosdk.server.workers.likes.deleteCompleteOrder.DeleteCompleteLikeOrderResult;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;

import net.minidev.json.JSONObject;

public class DeleteNumberOfCompleteLikeOrdersMethod extends AuthenticatedBackendMethod<Integer, DeleteCompleteLikeOrderResult> {
    public DeleteNumberOfCompleteLikeOrdersMethod(BackendMethodProperties properties, Integer param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(Integer param, JSONObject json) {
        json.put(BackendConstants.fields.likes.AMOUNT_TO_DELETE, param);
    }

    @Override
    protected BackendResultParser<DeleteCompleteLikeOrderResult> getResponseParser() {
        return json -> BackendResultParser.resultOf(DeleteCompleteLikeOrderResult.class, json);
    }
}
