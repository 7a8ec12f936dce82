package com.prinevo.neutrinosdk.server.workers.earnings.followers.top.redeemFollow;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.utils.BackendConstants;
import com.prinevo.neutrinosdk.server.workers.common.points.UserPointsData;
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.TargetUser;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class RedeemFollowMethod extends AuthenticatedBackendMethod<TargetUser, RedeemFollowResult> {
    public RedeemFollowMethod(BackendMethodProperties properties, TargetUser param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(TargetUser param, JSONObject json) {
        json.put(BackendConstants.fields.top.TARGET_USER_ID_PARAM_NAME, param.getId());
    }

    @Override
    protected BackendResultParser<RedeemFollowResult> getResponseParser() {
        return json -> {
            final RedeemFollowResult result = BackendResultParser.resultOf(RedeemFollowResult.class, json);
            if (result == RedeemFollowResult.OK) {
                return result.setUserPointsData(UserPointsData.parseFromJSON(JSONHelper.takeJSON("userPointsData", json)));
            }
            return result;
        };
    }
}
