package com.prinevo.neutrinosdk.server.workers.common.bonus.get;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.common.bonus.data.AfterGetDailyBonusPack;
import com.prinevo.neutrinosdk.server.workers.common.bonus.data.DailyBonusState;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class GetDailyBonusMethod extends AuthenticatedBackendMethod<Object, GetDailyBonusResult> {
    public GetDailyBonusMethod(BackendMethodProperties properties, Object param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(Object param, JSONObject json) {
        // The call carries no data of its own.
    }

    @Override
    protected BackendResultParser<GetDailyBonusResult> getResponseParser() {
        return json -> {
            final GetDailyBonusResult result = BackendResultParser.resultOf(GetDailyBonusResult.class, json);
            if (result == GetDailyBonusResult.GOT) {
                return result.setAfterGetDailyBonusPack(AfterGetDailyBonusPack.parseFromJSON(JSONHelper.takeJSON("afterGetDailyBonusPack", json)));
            }
            if (result == GetDailyBonusResult.ALREADY_GOT_TODAY) {
                return result.setDailyBonusState(DailyBonusState.parseFromJSON(JSONHelper.takeJSON("dailyBonusState", json)));
            }
            return result;
        };
    }
}
