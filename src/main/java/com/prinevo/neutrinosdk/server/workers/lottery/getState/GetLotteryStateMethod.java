package com.prinevo.neutrinosdk.server.workers.lottery.getState;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;

import net.minidev.json.JSONObject;

public class GetLotteryStateMethod extends AuthenticatedBackendMethod<Object, GetLotteryStateResult> {
    public GetLotteryStateMethod(BackendMethodProperties properties, Object param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(Object param, JSONObject json) {
        // The call carries no data of its own.
    }

    @Override
    protected BackendResultParser<GetLotteryStateResult> getResponseParser() {
        return json -> BackendResultParser.resultOf(GetLotteryStateResult.class, json);
    }
}
