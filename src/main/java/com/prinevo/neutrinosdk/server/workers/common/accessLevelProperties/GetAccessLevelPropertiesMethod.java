package com.prinevo.neutrinosdk.server.workers.common.accessLevelProperties;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.BackendMethod;
import com.prinevo.neutrinosdk.server.utils.BackendConstants;
import com.prinevo.neutrinosdk.server.workers.common.data.AccessLevelProperties;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class GetAccessLevelPropertiesMethod extends BackendMethod<Integer, GetAccessLevelPropertiesResult> {
    public GetAccessLevelPropertiesMethod(BackendMethodProperties properties, Integer param) {
        super(properties, param);
    }

    @Override
    protected void putAdditionDataToJSON(Integer param, JSONObject json) {
        json.put(BackendConstants.fields.common.ACCESS_LEVEL_PARAM_NAME, param);
    }

    @Override
    protected BackendResultParser<GetAccessLevelPropertiesResult> getResponseParser() {
        return json -> {
            final GetAccessLevelPropertiesResult result = BackendResultParser.resultOf(GetAccessLevelPropertiesResult.class, json);
            if (result == GetAccessLevelPropertiesResult.OK) {
                return result.setAccessLevelProperties(AccessLevelProperties.parseFromJSON(JSONHelper.takeJSON("accessLevelProperties", json)));
            }
            return result;
        };
    }
}
