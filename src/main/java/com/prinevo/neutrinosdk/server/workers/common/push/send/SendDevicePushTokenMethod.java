package com.prinevo.neutrinosdk.server.workers.common.push.send;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.common.push.data.DeviceToken;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;

import net.minidev.json.JSONObject;

public class SendDevicePushTokenMethod extends AuthenticatedBackendMethod<DeviceToken, SendDevicePushTokenResult> {
    public SendDevicePushTokenMethod(BackendMethodProperties properties, DeviceToken param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(DeviceToken param, JSONObject json) {
        json.putAll(param.toJSON());
    }

    @Override
    protected BackendResultParser<SendDevicePushTokenResult> getResponseParser() {
        return json -> BackendResultParser.resultOf(SendDevicePushTokenResult.class, json);
    }
}
