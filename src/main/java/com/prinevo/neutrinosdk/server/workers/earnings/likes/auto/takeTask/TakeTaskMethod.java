package com.prinevo.neutrinosdk.server.workers.earnings.likes.auto.takeTask;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;

import net.minidev.json.JSONObject;

public class TakeTaskMethod extends AuthenticatedBackendMethod<EarningDetails, TakeTaskResult> {
    public TakeTaskMethod(BackendMethodProperties properties, EarningDetails param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(EarningDetails param, JSONObject json) {
        json.putAll(param.toJSON());
    }

    @Override
    protected BackendResultParser<TakeTaskResult> getResponseParser() {
        return json -> BackendResultParser.resultOf(TakeTaskResult.class, json);
    }
}
