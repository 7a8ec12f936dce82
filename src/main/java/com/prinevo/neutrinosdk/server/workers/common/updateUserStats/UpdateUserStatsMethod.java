package com.prinevo.neutrinosdk.server.workers.common.updateUserStats;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.utils.BackendConstants;
import com.prinevo.neutrinosdk.server.workers.common.data.UserStats;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;

import net.minidev.json.JSONObject;

public class UpdateUserStatsMethod extends AuthenticatedBackendMethod<UserStats, UpdateUserStatsResult> {
    public UpdateUserStatsMethod(BackendMethodProperties properties, UserStats param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(UserStats param, JSONObject json) {
        json.put(BackendConstants.fields.login.USER_STARS, param.toJSON());
    }

    @Override
    protected BackendResultParser<UpdateUserStatsResult> getResponseParser() {
        return json -> BackendResultParser.resultOf(UpdateUserStatsResult.class, json);
    }
}
