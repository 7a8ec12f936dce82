package com.prinevo.neutrinosdk.server.workers.earnings.followers.top.reportSuspects;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.SuspectStatePack;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;

import net.minidev.json.JSONObject;

public class ReportSuspectsMethod extends AuthenticatedBackendMethod<SuspectStatePack, ReportSuspectsResult> {
    public ReportSuspectsMethod(BackendMethodProperties properties, SuspectStatePack param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(SuspectStatePack param, JSONObject json) {
        json.putAll(param.toJSON());
    }

    @Override
    protected BackendResultParser<ReportSuspectsResult> getResponseParser() {
        return json -> BackendResultParser.resultOf(ReportSuspectsResult.class, json);
    }
}
