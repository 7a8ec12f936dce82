package com.prinevo.neutrinosdk.server.workers.referral.getReferrals;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.server.workers.referral.data.LastId;
import com.prinevo.neutrinosdk.server.workers.referral.data.ReferralsPack;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class GetReferralsMethod extends AuthenticatedBackendMethod<LastId, GetReferralsResult> {
    public GetReferralsMethod(BackendMethodProperties properties, LastId param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(LastId param, JSONObject json) {
        json.putAll(param.toJSON());
    }

    @Override
    protected BackendResultParser<GetReferralsResult> getResponseParser() {
        return json -> {
            final GetReferralsResult result = BackendResultParser.resultOf(GetReferralsResult.class, json);
            if (result == GetReferralsResult.OK) {
                return result.setPack(ReferralsPack.parseFromJSON(JSONHelper.takeJSON("pack", json)));
            }
            return result;
        };
    }
}
