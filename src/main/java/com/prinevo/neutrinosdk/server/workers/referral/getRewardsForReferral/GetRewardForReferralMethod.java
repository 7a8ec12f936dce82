package com.prinevo.neutrinosdk.server.workers.referral.getRewardsForReferral;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.server.workers.referral.data.ReferralId;
import com.prinevo.neutrinosdk.server.workers.referral.data.RewardsForReferralPack;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class GetRewardForReferralMethod extends AuthenticatedBackendMethod<ReferralId, GetRewardForReferralResult> {
    public GetRewardForReferralMethod(BackendMethodProperties properties, ReferralId param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(ReferralId param, JSONObject json) {
        json.putAll(param.toJSON());
    }

    @Override
    protected BackendResultParser<GetRewardForReferralResult> getResponseParser() {
        return json -> {
            final GetRewardForReferralResult result = BackendResultParser.resultOf(GetRewardForReferralResult.class, json);
            if (result == GetRewardForReferralResult.OK) {
                return result.setPack(RewardsForReferralPack.parseFromJSON(JSONHelper.takeJSON("pack", json)));
            }
            return result;
        };
    }
}
