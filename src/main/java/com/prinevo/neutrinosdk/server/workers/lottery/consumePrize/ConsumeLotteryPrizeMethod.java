package com.prinevo.neutrinosdk.server.workers.lottery.consumePrize;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;

import net.minidev.json.JSONObject;

public class ConsumeLotteryPrizeMethod extends AuthenticatedBackendMethod<ConsumptionStrategy, ConsumeLotteryPrizeResult> {
    public ConsumeLotteryPrizeMethod(BackendMethodProperties properties, ConsumptionStrategy param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(ConsumptionStrategy param, JSONObject json) {
        json.put("consumptionStrategy", param.name());
    }

    @Override
    protected BackendResultParser<ConsumeLotteryPrizeResult> getResponseParser() {
        return json -> BackendResultParser.resultOf(ConsumeLotteryPrizeResult.class, json);
    }
}
