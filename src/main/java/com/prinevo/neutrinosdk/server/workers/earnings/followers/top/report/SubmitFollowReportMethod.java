package com.prinevo.neutrinosdk.server.workers.earnings.followers.top.report;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowReports;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;

import net.minidev.json.JSONObject;

public class SubmitFollowReportMethod extends AuthenticatedBackendMethod<FollowReports, SubmitFollowReportsResult> {
    public SubmitFollowReportMethod(BackendMethodProperties properties, FollowReports param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(FollowReports param, JSONObject json) {
        json.putAll(param.toJSON());
    }

    @Override
    protected BackendResultParser<SubmitFollowReportsResult> getResponseParser() {
        return json -> BackendResultParser.resultOf(SubmitFollowReportsResult.class, json);
    }
}
