package com.prinevo.neutrinosdk.server.workers.likes.deleteCompleteOrder;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.utils.BackendConstants;
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;

import net.minidev.json.JSONObject;

public class DeleteCompleteLikeOrderMethod extends AuthenticatedBackendMethod<LikeOrder, DeleteCompleteLikeOrderResult> {
    public DeleteCompleteLikeOrderMethod(BackendMethodProperties properties, LikeOrder param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(LikeOrder param, JSONObject json) {
        json.put(BackendConstants.fields.likes.ORDER_ID_PARAM_NAME, param.getId());
    }

    @Override
    protected BackendResultParser<DeleteCompleteLikeOrderResult> getResponseParser() {
        return json -> BackendResultParser.resultOf(DeleteCompleteLikeOrderResult.class, json);
    }
}
