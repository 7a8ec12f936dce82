package com.prinevo.neutrinosdk.server.workers.top.checkState;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.server.workers.top.data.UserTopState;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class CheckTopUserStateMethod extends AuthenticatedBackendMethod<Object, CheckTopUserStateResult> {
    public CheckTopUserStateMethod(BackendMethodProperties properties, Object param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(Object param, JSONObject json) {
        // The call carries no data of its own.
    }

    @Override
    protected BackendResultParser<CheckTopUserStateResult> getResponseParser() {
        return json -> {
            final CheckTopUserStateResult result = BackendResultParser.resultOf(CheckTopUserStateResult.class, json);
            if (result == CheckTopUserStateResult.OK) {
                return result.setUserTopState(UserTopState.parseFromJSON(JSONHelper.takeJSON("userTopState", json)));
            }
            return result;
        };
    }
}
