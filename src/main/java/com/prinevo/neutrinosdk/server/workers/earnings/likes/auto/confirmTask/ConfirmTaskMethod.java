package com.prinevo.neutrinosdk.server.workers.earnings.likes.auto.confirmTask;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.earnings.data.UnconfirmedTask;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;

import net.minidev.json.JSONObject;

public class ConfirmTaskMethod extends AuthenticatedBackendMethod<UnconfirmedTask, ConfirmTaskResult> {
    public ConfirmTaskMethod(BackendMethodProperties properties, UnconfirmedTask param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(UnconfirmedTask param, JSONObject json) {
        json.putAll(param.toJSON());
    }

    @Override
    protected BackendResultParser<ConfirmTaskResult> getResponseParser() {
        return json -> BackendResultParser.resultOf(ConfirmTaskResult.class, json);
    }
}
