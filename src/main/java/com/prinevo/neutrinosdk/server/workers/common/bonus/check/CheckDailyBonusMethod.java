package com.prinevo.neutrinosdk.server.workers.common.bonus.check;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.common.bonus.data.DailyBonusState;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class CheckDailyBonusMethod extends AuthenticatedBackendMethod<Object, CheckDailyBonusResult> {
    public CheckDailyBonusMethod(BackendMethodProperties properties, Object param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(Object param, JSONObject json) {
        // The call carries no data of its own.
    }

    @Override
    protected BackendResultParser<CheckDailyBonusResult> getResponseParser() {
        return json -> {
            final CheckDailyBonusResult result = BackendResultParser.resultOf(CheckDailyBonusResult.class, json);
            if (result == CheckDailyBonusResult.OK) {
                return result.setDailyBonusState(DailyBonusState.parseFromJSON(JSONHelper.takeJSON("dailyBonusState", json)));
            }
            return result;
        };
    }
}
