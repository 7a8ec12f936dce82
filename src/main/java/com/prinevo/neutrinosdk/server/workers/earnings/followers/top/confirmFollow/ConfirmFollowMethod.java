package com.prinevo.neutrinosdk.server.workers.earnings.followers.top.confirmFollow;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowTask;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;

import net.minidev.json.JSONObject;

public class ConfirmFollowMethod extends AuthenticatedBackendMethod<FollowTask, ConfirmFollowResult> {
    public ConfirmFollowMethod(BackendMethodProperties properties, FollowTask param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(FollowTask param, JSONObject json) {
        json.putAll(param.toJSON());
    }

    @Override
    protected BackendResultParser<ConfirmFollowResult> getResponseParser() {
        return json -> BackendResultParser.resultOf(ConfirmFollowResult.class, json);
    }
}
