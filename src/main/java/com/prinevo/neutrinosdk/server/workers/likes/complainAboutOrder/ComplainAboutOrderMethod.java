package com.prinevo.neutrinosdk.server.workers.likes.complainAboutOrder;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.likes.data.ComplainData;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;

import net.minidev.json.JSONObject;

public class ComplainAboutOrderMethod extends AuthenticatedBackendMethod<ComplainData, ComplainAboutOrderResult> {
    public ComplainAboutOrderMethod(BackendMethodProperties properties, ComplainData param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(ComplainData param, JSONObject json) {
        json.putAll(param.toJSON());
    }

    @Override
    protected BackendResultParser<ComplainAboutOrderResult> getResponseParser() {
        return json -> BackendResultParser.resultOf(ComplainAboutOrderResult.class, json);
    }
}
