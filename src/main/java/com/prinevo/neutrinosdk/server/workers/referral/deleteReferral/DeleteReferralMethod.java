package com.prinevo.neutrinosdk.server.workers.referral.deleteReferral;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.server.workers.referral.data.ReferralId;

import net.minidev.json.JSONObject;

public class DeleteReferralMethod extends AuthenticatedBackendMethod<ReferralId, DeleteReferralResult> {
    public DeleteReferralMethod(BackendMethodProperties properties, ReferralId param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(ReferralId param, JSONObject json) {
        json.putAll(param.toJSON());
    }

    @Override
    protected BackendResultParser<DeleteReferralResult> getResponseParser() {
        return json -> BackendResultParser.resultOf(DeleteReferralResult.class, json);
    }
}
