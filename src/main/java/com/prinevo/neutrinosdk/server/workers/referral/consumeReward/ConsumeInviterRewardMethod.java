package com.prinevo.neutrinosdk.server.workers.referral.consumeReward;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.server.workers.referral.data.AfterConsumeRewardPack;
import com.prinevo.neutrinosdk.server.workers.referral.data.GetRewardParam;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class ConsumeInviterRewardMethod extends AuthenticatedBackendMethod<GetRewardParam, ConsumeInviterRewardResult> {
    public ConsumeInviterRewardMethod(BackendMethodProperties properties, GetRewardParam param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(GetRewardParam param, JSONObject json) {
        json.putAll(param.toJSON());
    }

    @Override
    protected BackendResultParser<ConsumeInviterRewardResult> getResponseParser() {
        return json -> {
            final ConsumeInviterRewardResult result = BackendResultParser.resultOf(ConsumeInviterRewardResult.class, json);
            if (result == ConsumeInviterRewardResult.OK) {
                return result.setPack(AfterConsumeRewardPack.parseFromJSON(JSONHelper.takeJSON("pack", json)));
            }
            return result;
        };
    }
}
