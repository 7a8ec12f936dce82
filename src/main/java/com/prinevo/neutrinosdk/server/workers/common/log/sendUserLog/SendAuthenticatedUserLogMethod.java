package com.prinevo.neutrinosdk.server.workers.common.log.sendUserLog;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.utils.BackendConstants;
import com.prinevo.neutrinosdk.server.workers.common.log.data.SendUserLogResult;
import com.prinevo.neutrinosdk.server.workers.common.log.data.UserLog;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;

import net.minidev.json.JSONObject;

public class SendAuthenticatedUserLogMethod extends AuthenticatedBackendMethod<UserLog, SendUserLogResult> {
    public SendAuthenticatedUserLogMethod(BackendMethodProperties properties, UserLog param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(UserLog param, JSONObject json) {
        json.put(BackendConstants.fields.common.USER_LOG, param.toJSON());
    }

    @Override
    protected BackendResultParser<SendUserLogResult> getResponseParser() {
        return json -> BackendResultParser.resultOf(SendUserLogResult.class, json);
    }
}
