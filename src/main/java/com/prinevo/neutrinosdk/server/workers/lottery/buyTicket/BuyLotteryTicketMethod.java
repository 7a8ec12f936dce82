package com.prinevo.neutrinosdk.server.workers.lottery.buyTicket;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;

import net.minidev.json.JSONObject;

public class BuyLotteryTicketMethod extends AuthenticatedBackendMethod<Object, BuyLotteryTicketResult> {
    public BuyLotteryTicketMethod(BackendMethodProperties properties, Object param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(Object param, JSONObject json) {
        // The call carries no data of its own.
    }

    @Override
    protected BackendResultParser<BuyLotteryTicketResult> getResponseParser() {
        return json -> BackendResultParser.resultOf(BuyLotteryTicketResult.class, json);
    }
}
