package com.prinevo.neutrinosdk.server.workers.earnings.followers.top.confirmUnfollow;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.utils.BackendConstants;
import com.prinevo.neutrinosdk.server.workers.common.points.UserPointsData;
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.TargetUser;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class ConfirmUnfollowMethod extends AuthenticatedBackendMethod<TargetUser, ConfirmUnfollowResult> {
    public ConfirmUnfollowMethod(BackendMethodProperties properties, TargetUser param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(TargetUser param, JSONObject json) {
        json.put(BackendConstants.fields.top.TARGET_USER_ID_PARAM_NAME, param.getId());
    }

    @Override
    protected BackendResultParser<ConfirmUnfollowResult> getResponseParser() {
        return json -> {
            final ConfirmUnfollowResult result = BackendResultParser.resultOf(ConfirmUnfollowResult.class, json);
            if (result == ConfirmUnfollowResult.OK) {
                return result.setUserPointsData(UserPointsData.parseFromJSON(JSONHelper.takeJSON("userPointsData", json)));
            }
            if (result == ConfirmUnfollowResult.NOT_ENOUGH_POINTS) {
                return result.setUserPointsData(UserPointsData.parseFromJSON(JSONHelper.takeJSON("userPointsData", json)));
            }
            return result;
        };
    }
}
