package com.prinevo.neutrinosdk.server.workers.login.getLoginStatusText;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.BackendMethod;
import com.prinevo.neutrinosdk.server.workers.login.data.RegistrationData;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class GetLoginStatusTextMethod extends BackendMethod<RegistrationData, GetLoginStatusTextResult> {
    public GetLoginStatusTextMethod(BackendMethodProperties properties, RegistrationData param) {
        super(properties, param);
    }

    @Override
    protected void putAdditionDataToJSON(RegistrationData param, JSONObject json) {
        json.putAll(param.toJSON());
    }

    @Override
    protected BackendResultParser<GetLoginStatusTextResult> getResponseParser() {
        return json -> {
            final GetLoginStatusTextResult result = BackendResultParser.resultOf(GetLoginStatusTextResult.class, json);
            if (result == GetLoginStatusTextResult.OK) {
                return result.setStatusText(JSONHelper.takeString("statusText", json));
            }
            return result;
        };
    }
}
