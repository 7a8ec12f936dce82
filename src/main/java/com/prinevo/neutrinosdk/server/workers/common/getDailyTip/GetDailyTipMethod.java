package com.prinevo.neutrinosdk.server.workers.common.getDailyTip;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.BackendMethod;
import com.prinevo.neutrinosdk.server.utils.BackendConstants;
import com.prinevo.neutrinosdk.server.workers.common.data.DailyTip;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class GetDailyTipMethod extends BackendMethod<UserLanguage, GetDailyTipResult> {
    public GetDailyTipMethod(BackendMethodProperties properties, UserLanguage param) {
        super(properties, param);
    }

    @Override
    protected void putAdditionDataToJSON(UserLanguage param, JSONObject json) {
        json.put(BackendConstants.fields.common.USER_LANGUAGE, param.getLanguageCode());
    }

    @Override
    protected BackendResultParser<GetDailyTipResult> getResponseParser() {
        return json -> {
            final GetDailyTipResult result = BackendResultParser.resultOf(GetDailyTipResult.class, json);
            if (result == GetDailyTipResult.OK) {
                return result.setDailyTip(DailyTip.parseFromJSON(JSONHelper.takeJSON("dailyTip", json)));
            }
            return result;
        };
    }
}
