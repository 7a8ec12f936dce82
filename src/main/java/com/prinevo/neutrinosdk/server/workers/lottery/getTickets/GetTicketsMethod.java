package com.prinevo.neutrinosdk.server.workers.lottery.getTickets;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;

import net.minidev.json.JSONObject;

public class GetTicketsMethod extends AuthenticatedBackendMethod<Object, GetLotteryTicketsResult> {
    public GetTicketsMethod(BackendMethodProperties properties, Object param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(Object param, JSONObject json) {
        // The call carries no data of its own.
    }

    @Override
    protected BackendResultParser<GetLotteryTicketsResult> getResponseParser() {
        return json -> BackendResultParser.resultOf(GetLotteryTicketsResult.class, json);
    }
}
