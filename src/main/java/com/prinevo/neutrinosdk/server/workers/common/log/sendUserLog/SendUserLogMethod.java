package com.prinevo.neutrinosdk.server.workers.common.log.sendUserLog;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.BackendMethod;
import com.prinevo.neutrinosdk.server.utils.BackendConstants;
import com.prinevo.neutrinosdk.server.workers.common.log.data.SendUserLogResult;
import com.prinevo.neutrinosdk.server.workers.common.log.data.UserLog;

import net.minidev.json.JSONObject;

public class SendUserLogMethod extends BackendMethod<UserLog, SendUserLogResult> {
    public SendUserLogMethod(BackendMethodProperties properties, UserLog param) {
        super(properties, param);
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
