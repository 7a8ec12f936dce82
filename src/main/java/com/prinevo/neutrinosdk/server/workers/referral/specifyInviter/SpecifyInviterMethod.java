package com.prinevo.neutrinosdk.server.workers.referral.specifyInviter;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.server.workers.referral.data.AfterSpecifyInviterPack;
import com.prinevo.neutrinosdk.server.workers.referral.data.InviterId;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class SpecifyInviterMethod extends AuthenticatedBackendMethod<InviterId, SpecifyInviterResult> {
    public SpecifyInviterMethod(BackendMethodProperties properties, InviterId param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(InviterId param, JSONObject json) {
        json.putAll(param.toJSON());
    }

    @Override
    protected BackendResultParser<SpecifyInviterResult> getResponseParser() {
        return json -> {
            final SpecifyInviterResult result = BackendResultParser.resultOf(SpecifyInviterResult.class, json);
            if (result == SpecifyInviterResult.OK) {
                return result.setPack(AfterSpecifyInviterPack.parseFromJSON(JSONHelper.takeJSON("pack", json)));
            }
            return result;
        };
    }
}
