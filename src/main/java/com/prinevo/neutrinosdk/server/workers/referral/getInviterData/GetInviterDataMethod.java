package com.prinevo.neutrinosdk.server.workers.referral.getInviterData;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.server.workers.referral.data.InviterData;
import com.prinevo.neutrinosdk.server.workers.referral.data.LastId;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class GetInviterDataMethod extends AuthenticatedBackendMethod<LastId, GetInviterDataResult> {
    public GetInviterDataMethod(BackendMethodProperties properties, LastId param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(LastId param, JSONObject json) {
        json.putAll(param.toJSON());
    }

    @Override
    protected BackendResultParser<GetInviterDataResult> getResponseParser() {
        return json -> {
            final GetInviterDataResult result = BackendResultParser.resultOf(GetInviterDataResult.class, json);
            if (result == GetInviterDataResult.OK) {
                return result.setData(InviterData.parseFromJSON(JSONHelper.takeJSON("data", json)));
            }
            return result;
        };
    }
}
